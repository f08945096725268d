/*
 * Abstraction over the view that hosts banner views: showing and hiding it, adding or removing
 * children, tearing it down, and capturing a snapshot of its setup.
 */
package banner4

import android.content.Context
import android.view.View
import android.widget.FrameLayout

interface BannerContainer {
    fun show()

    fun hide()

    fun removeView(view: View)

    fun addView(view: View, layoutParams: FrameLayout.LayoutParams)

    fun addHiddenView(view: View)

    fun destroy()

    fun getSnapshot(): BannerContainerSnapshot

    val bannerPosition: BannerPosition

    fun getContext(): Context
}
