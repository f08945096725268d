/*
 * Inflates a layout chosen by the subclass into a NativeAdView, lets the subclass bind the ad's
 * fields to it, then attaches the ad. A null context or ad yields null without inflating.
 */
package nativeads

import android.content.Context
import android.view.LayoutInflater
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

abstract class NativeAdRenderer {

    protected abstract val layoutId: Int

    abstract fun bindAd(nativeAd: NativeAd, adView: NativeAdView)

    fun inflate(context: Context?, nativeAd: NativeAd?): NativeAdView? {
        if (context == null || nativeAd == null) return null

        val layoutInflater = LayoutInflater.from(context)
        return (layoutInflater.inflate(layoutId, null) as NativeAdView).also { adView ->
            bindAd(nativeAd, adView)
            // Called after bindAd, so the asset views are already registered on the NativeAdView
            // when the ad is attached.
            adView.setNativeAd(nativeAd)
        }
    }
}
