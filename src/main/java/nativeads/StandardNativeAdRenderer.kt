/*
 * Binds a native ad's icon, headline, body and call-to-action to views looked up by id in the
 * inflated layout and registers each view with the NativeAdView. A view missing from the layout is
 * skipped, and its NativeAdView slot is set to null. A missing icon hides the icon view but keeps
 * its space, since INVISIBLE still takes part in layout. Subclasses must call this through super,
 * as MediaNativeAdRenderer does, so these fields stay bound.
 */
package nativeads

import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.widget.TextViewCompat
import com.lorrafen.ads.AlertViewDimens
import com.lorrafen.ads.LayoutIds
import com.lorrafen.ads.ViewIds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

internal open class StandardNativeAdRenderer : NativeAdRenderer() {

    override val layoutId: Int
        get() = LayoutIds.layoutFirst

    @CallSuper
    override fun bindAd(nativeAd: NativeAd, adView: NativeAdView) {
        val resources = adView.context.resources

        (adView.findViewById<ImageView>(ViewIds.idThird))?.also {
            val icon = nativeAd.icon

            if (icon == null) {
                it.visibility = View.INVISIBLE
            } else {
                it.setImageDrawable(icon.drawable)
                it.visibility = View.VISIBLE
            }
        }.also { iconView ->
            adView.iconView = iconView
        }

        (adView.findViewById<TextView>(ViewIds.idFifth))?.also {
            it.text = nativeAd.headline
        }.also { headlineView ->
            adView.headlineView = headlineView
        }

        (adView.findViewById<TextView>(ViewIds.idFirst))?.also {
            it.text = nativeAd.body
        }.also { bodyView ->
            adView.bodyView = bodyView
        }

        (adView.findViewById<Button>(ViewIds.idSecond))?.also {
            it.text = nativeAd.callToAction
            // Makes the call-to-action text auto-size uniformly between the two dimension
            // resources in 1-pixel steps, so labels of different lengths are scaled to fit the
            // button.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                it,
                resources.getDimensionPixelSize(AlertViewDimens.dimenFourth),
                resources.getDimensionPixelSize(AlertViewDimens.dimenFifth),
                1,
                TypedValue.COMPLEX_UNIT_PX
            )
        }.also { cta ->
            adView.callToActionView = cta
        }
    }
}
