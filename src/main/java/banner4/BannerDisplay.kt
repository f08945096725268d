/*
 * Display operations for a banner: loading it, showing it at a top or bottom position with an
 * optional vertical offset or inside a given FrameLayout, hiding it, measuring it, converting dp
 * to pixels and destroying it.
 */
package banner4

import android.widget.FrameLayout

interface BannerDisplay {
    fun loadBanner()

    fun showBanner(
        placement: String,
        position: BannerPosition,
        verticalOffsetPx: Int = 0
    )

    fun showInContainer(
        placement: String,
        position: BannerPosition,
        container: FrameLayout
    )

    fun hideBanner()

    fun getHeight(): Int

    fun toPixels(dp: Int): Int

    fun destroyBanner()
}
