/*
 * Value record of a container's setup, compared through data-class equality. The context and the
 * layout are kept only as hash codes, so the snapshot holds no reference to either object.
 */
package banner4

import android.app.Activity
import android.widget.FrameLayout

data class BannerContainerSnapshot(
    private val contextHashCode: Int,
    private val frameLayoutHashCode: Int,
    private val bannerHeight: Int,
    private val verticalOffsetPx: Int,
    private val bannerPosition: BannerPosition
) {

    /**
     * Produces the same snapshot as FrameBannerContainer.getSnapshot when it is given the activity
     * that is the layout's context and that container's parent layout.
     */
    companion object Factory {
        fun createSnapshot(
            activity: Activity,
            container: FrameLayout,
            bannerHeight: Int,
            verticalOffsetPx: Int,
            bannerPosition: BannerPosition
        ) = BannerContainerSnapshot(
            activity.hashCode(),
            container.hashCode(),
            bannerHeight,
            verticalOffsetPx,
            bannerPosition
        )
    }
}
