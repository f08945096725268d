/*
 * Contract for sizing banners: the container height, each network's height and type, and whether a
 * provider uses adaptive sizing.
 */
package app.banner

import android.content.Context
import ads.applovin.BannerSizeProvider
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider

interface BannerHeightCalculator : BannerSizeProvider
{
    fun calculateContainerHeight(context: Context, maxHeight: Int? = null): Int
    fun getBannerHeight(adNetwork: AdNetwork): BannerHeightResult
    fun isAdaptiveEnabled(adProvider: AdProvider): Boolean
}
