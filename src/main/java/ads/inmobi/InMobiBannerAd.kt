/*
 * Wraps a loaded InMobi banner view as a banner ad that the base class drives through numbered
 * state transitions. A click is forwarded as transition 2. show adds the view to the container
 * only when transition 1 succeeds. destroy hides, detaches and destroys the view, then clears the
 * held reference, so bannerView is null afterwards and any later show returns false.
 */
package ads.inmobi

import android.view.View
import android.widget.FrameLayout
import app.ext.removeFromParent
import app.banner.analytics.BannerEventListener as BannerImpressionLogger
import banner4.AbstractBannerAd
import banner4.BannerContainer
import com.lorrafen.ads.AlertViewDimens
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import impression.AdImpressionInfo

internal class InMobiBannerAd(
    inMobiBannerView: InMobiBanner,
    impressionData: AdImpressionInfo,
    logger: BannerImpressionLogger,
    private val bannerContainer: BannerContainer
) : AbstractBannerAd(
    impressionData = impressionData,
    logger = logger
) {
    /**
     * Nullable so destroy can drop the reference; once it is null, show and destroy leave the view
     * alone.
     */
    private var banner: InMobiBanner? = inMobiBannerView

    init {
        inMobiBannerView.setListener(object : BannerAdEventListener() {
            override fun onAdClicked(ad: InMobiBanner, map: MutableMap<Any, Any>?) {
                this@InMobiBannerAd.transitionTo(2)
            }
        })
    }

    override val bannerView: InMobiBanner? get() = banner

    override fun destroy() {
        bannerView?.apply {
            visibility = View.GONE
            removeFromParent()
            destroy()
        }
        setBanner(null)
        super.destroy()
    }

    infix fun setBanner(banner: InMobiBanner?) {
        this.banner = banner
    }

    override fun show(): Boolean {
        return bannerView?.let { bannerView ->
            val result = transitionTo(1)

            if (result) {
                val resources = bannerContainer.getContext().resources
                // Width comes from dimenSecond and height from dimenFirst, and gravity follows the
                // container's banner position.
                bannerContainer.addView(
                    bannerView,
                    FrameLayout.LayoutParams(
                        resources.getDimensionPixelSize(AlertViewDimens.dimenSecond),
                        resources.getDimensionPixelSize(AlertViewDimens.dimenFirst),
                        bannerContainer.bannerPosition.gravity
                    )
                )

                bannerView.visibility = View.VISIBLE
            }

            result
        } ?: false
    }
}
