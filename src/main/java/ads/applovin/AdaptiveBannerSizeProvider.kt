/*
 * Computes a full-screen-width anchored adaptive banner size for the current orientation.
 */
package ads.applovin

import adsutils.getScreenWidthPx
import android.content.Context
import com.applovin.sdk.AppLovinSdkUtils
import com.lorrafen.ads.AdProvider
import com.google.android.gms.ads.AdSize

internal class AdaptiveBannerSizeProvider : BannerSizeProvider {

    override fun getAdSize(context: Context, adProvider: AdProvider): AdSize {
        // The screen width in pixels is converted to dp first; the adProvider argument is ignored.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            AppLovinSdkUtils.pxToDp(context, context.getScreenWidthPx())
        )
    }
}
