/*
 * Hosts banners inside an inner FrameLayout that it creates and attaches to the given parent at
 * construction. The inner layout spans the parent's width at the fixed banner height, sits at the
 * top or bottom, and is pushed inward by the vertical offset. Added children start hidden. show
 * and hide toggle the whole inner layout, and destroy detaches it from the parent.
 */
package banner4

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class FrameBannerContainer(
    private val frameLayout: FrameLayout,
    private val bannerHeight: Int,
    private val verticalOffsetPx: Int,
    override val bannerPosition: BannerPosition
) : BannerContainer {

    private val layout = FrameLayout(frameLayout.context)

    /**
     * The offset goes only on the edge the banner is anchored to: for TOP with an offset of 20,
     * the margins are top 20 and bottom 0; for BOTTOM, top 0 and bottom 20.
     */
    init {
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            bannerHeight,
            bannerPosition.gravity
        ).apply {
            setMargins(
                0,
                if (bannerPosition == BannerPosition.TOP) verticalOffsetPx else 0,
                0,
                if (bannerPosition == BannerPosition.BOTTOM) verticalOffsetPx else 0
            )
        }.also { layout.layoutParams = it }

        frameLayout.addView(layout)
    }

    override fun show() {
        layout.visibility = View.VISIBLE
    }

    override fun hide() {
        layout.visibility = View.GONE
    }

    override fun removeView(view: View) {
        layout.removeView(view)
    }

    /**
     * Children are set to GONE when added, whatever their earlier visibility, and stay hidden
     * until something else makes them visible.
     */
    override fun addView(view: View, layoutParams: FrameLayout.LayoutParams) {
        view.visibility = View.GONE
        layout.addView(view, layoutParams)
    }

    /**
     * The child wraps its content and is aligned with the same gravity as the container.
     */
    override fun addHiddenView(view: View) {
        view.visibility = View.GONE
        layout.addView(
            view,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                bannerPosition.gravity
            )
        )
    }

    override fun destroy() {
        frameLayout.removeView(layout)
    }

    /**
     * Records the parent layout's context and hash, not those of the inner layout, so two
     * containers on the same parent with equal settings produce equal snapshots.
     */
    override fun getSnapshot(): BannerContainerSnapshot = BannerContainerSnapshot(
        getContext().hashCode(),
        frameLayout.hashCode(),
        bannerHeight,
        verticalOffsetPx,
        bannerPosition
    )

    override fun getContext(): Context = frameLayout.context
}
