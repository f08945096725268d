/*
 * Extends the standard native ad binding with a MediaView. After the base fields are bound, it
 * hides the view when the ad has no media content. Otherwise it sizes the view to the content's
 * aspect ratio, sets the content and shows it. In both cases it registers the view as the ad
 * view's media view.
 */
package nativeads

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrafen.ads.LayoutIds
import com.lorrafen.ads.ViewIds
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt

internal class MediaNativeAdRenderer : StandardNativeAdRenderer() {

    override val layoutId: Int
        get() = LayoutIds.layoutSecond

    override fun bindAd(nativeAd: NativeAd, adView: NativeAdView) {
        super.bindAd(nativeAd, adView)

        (adView.findViewById<MediaView>(ViewIds.idFourth))?.also {
            val mediaContent = nativeAd.mediaContent

            if (mediaContent == null) {
                it.visibility = View.INVISIBLE
            } else {
                val aspectRatio = nativeAd.mediaContent?.aspectRatio ?: (16f / 9f)
                // Scaled by 1000 and rounded so the constraint string uses whole numbers. For
                // example, an aspect ratio of 1.7778 gives 1778 and the ratio "1778:1000".
                val ratio = (aspectRatio * 1000).roundToInt()

                val params = it.layoutParams
                // Assumes the MediaView sits in a ConstraintLayout; any other parent's params
                // would throw ClassCastException here.
                params as ConstraintLayout.LayoutParams
                params.dimensionRatio = "$ratio:1000"
                it.layoutParams = params

                it.setMediaContent(mediaContent)
                it.visibility = View.VISIBLE
            }
        }.also { mediaView ->
            adView.mediaView = mediaView
        }
    }
}
