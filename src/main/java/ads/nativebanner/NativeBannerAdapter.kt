/*
 * Shows one loaded AdMob native ad inside a BannerContainer and reports its clicks and
 * impressions. The constructor takes over the shared AdListenerProxy so SDK callbacks drive
 * transitionTo. show inflates the ad with the renderer picked by template and adds it to the
 * container. destroy detaches the view, destroys the ad and unhooks the proxy. bannerView stays
 * null until show succeeds.
 */
package ads.nativebanner

import app.banner.analytics.BannerEventListener as ImpressionReporter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ext.removeFromParent
import com.lorrafen.ads.AlertViewDimens
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.nativead.NativeAd
import impression.AdImpressionInfo
import nativeads.MediaNativeAdRenderer
import nativeads.NativeAdRenderer
import nativeads.StandardNativeAdRenderer
import banner4.AbstractBannerAd
import banner4.BannerContainer

/**
 * AdMob native ad adapter for [BannerContainer].
 */
internal class NativeBannerAdapter(
    template: TemplateType,
    impressionData: AdImpressionInfo,
    logger: ImpressionReporter,
    private val bannerContainer: BannerContainer,
    private var nativeAd: NativeAd?,
    private val adListenerProxy: AdListenerProxy,
    private val fullWidth: Boolean
) : AbstractBannerAd(impressionData, logger) {

    private val renderer: NativeAdRenderer = createRenderer(template)
    private var adContainer: ViewGroup? = null

    init {
        // Replaces the delegate the proxy had during loading, so from here on SDK clicks and
        // impressions go to this adapter's transitions.
        adListenerProxy.delegate = object : AdListener() {
            override fun onAdClicked() {
                transitionTo(2)
            }

            override fun onAdImpression() {
                transitionTo(1)
            }
        }
    }

    override val bannerView: ViewGroup?
        get() = adContainer

    private fun createRenderer(template: TemplateType): NativeAdRenderer {
        return when (template) {
            TemplateType.ICON -> StandardNativeAdRenderer()
            TemplateType.IMAGE -> MediaNativeAdRenderer()
        }
    }

    /**
     * Returns true only when transitionTo(1) succeeds and the renderer yields a view. Width is
     * MATCH_PARENT when fullWidth is set and the dimenThird dimension otherwise, with full height
     * and the container's position gravity.
     */
    override fun show(): Boolean {
        var result = false
        if (transitionTo(1)) {
            val adView = renderer.inflate(bannerContainer.getContext(), nativeAd) ?: return false
            result = true

            val metrics = adView.context.resources
            adContainer = adView
            bannerContainer.addView(
                adView, FrameLayout.LayoutParams(
                    if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else metrics.getDimensionPixelSize(
                        AlertViewDimens.dimenThird
                    ), ViewGroup.LayoutParams.MATCH_PARENT, bannerContainer.bannerPosition.gravity
                )
            )
            adView.visibility = View.VISIBLE
        }
        return result
    }

    override fun destroy() {
        this.bannerView?.apply {
            visibility = View.GONE
            removeFromParent()
        }
        adContainer = null

        // Nulling the ad after destroying it means a repeated destroy skips it.
        nativeAd?.destroy()
        nativeAd = null

        // Clearing the delegate stops later SDK callbacks from reaching this adapter.
        adListenerProxy.delegate = null

        super.destroy()
    }
}
