/*
 * Asks Google Mobile Ads for an anchored adaptive banner size in the current orientation, given a
 * width in dp.
 */
package app.banner

import android.content.Context
import com.google.android.gms.ads.AdSize

class AdaptiveSizeProvider(private val context: Context)
{
    fun getAnchoredAdSize(availableWidth: Int): AdSize =
        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            availableWidth
        )
}
