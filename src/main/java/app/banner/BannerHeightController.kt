/*
 * Decides banner sizes from the adaptive flags in a BannerConfig. calculateContainerHeight works
 * out the container height once, caches it, and may also fix a narrower custom width.
 * getBannerHeight and getAdSize read that cached state, so they only give adaptive results after
 * the height has been calculated. Each ad network is tied to either the mediator flag or the
 * dalvavel flag to decide whether its banner can be adaptive.
 */
package app.banner

import adsutils.dpToPx
import adsutils.getScreenWidthPx
import adsutils.pxToDp
import android.content.Context
import android.content.res.Resources
import ads.applovin.AdNetworkRegistry
import app.ads.banner.BannerConfig
import app.ext.isTablet
import banner3.BannerNetwork
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AlertViewDimens
import com.google.android.gms.ads.AdSize
import kotlin.math.max
import kotlin.math.roundToInt

@Suppress("RemoveExplicitTypeArguments")
class BannerHeightController(
    initialConfig: BannerConfig,
    private val resources: Resources,
    private val googleAdsAdaptiveSizeProvider: AdaptiveSizeProvider
) : BannerHeightCalculator
{
    // Set on the first calculateContainerHeight call and never cleared, so later calls ignore a
    // new maxHeight or screen width.
    private var cachedHeight: Int? = null
    // Width in px, set only when maxHeight caps the adaptive height; getAdSize then uses it
    // instead of the screen width, and results become CUSTOM_ADAPTIVE.
    private var customWidth: Int? = null

    private val adaptiveEnabled: Boolean
    // Read once from the initial config, so later config changes do not affect this instance.
    private val mediatorEnabled: Boolean = initialConfig.mediatorConfig.isAdaptive
    private val dalvavelEnabled: Boolean = initialConfig.dalvaVelConfig.isAdaptive

    // Looked up in resources on every access, in px.
    private val standardHeight: Int
        get() = resources.getDimensionPixelSize(AlertViewDimens.dimenFirst)

    private val dalvavelNetworks =
        setOf<AdNetwork>(AdNetwork.ADMOB_DALVAVEL, AdNetwork.GOOGLE_AD_MANAGER_DALVAVEL)
    private val directNetworks = setOf<AdNetwork>(AdNetwork.ADMOB, AdNetwork.GOOGLE_AD_MANAGER)

    init
    {
        // Adaptive sizing counts as enabled if either the mediator or dalvavel config allows it.
        adaptiveEnabled = mediatorEnabled || dalvavelEnabled
    }

    init
    {
        AdNetworkRegistry.setLogger(this)
    }

    override fun isAdaptiveEnabled(adProvider: AdProvider): Boolean
    {
        return when (adProvider)
        {
            AdProvider.MEDIATOR       -> mediatorEnabled
            // Both dalvavel providers share the single dalvavel flag.
            AdProvider.DALVAVEL,
            AdProvider.PRECACHE_DALVAVEL -> dalvavelEnabled
        }
    }

    override fun getAdSize(context: Context, adProvider: AdProvider): AdSize
    {
        // Tablets always get the fixed leaderboard size, even with adaptive sizing on; other
        // adaptive providers get an anchored size for the custom or full screen width, converted
        // from px to dp.
        val googleAdaptiveSize = when
        {
            context.isTablet() -> AdSize.LEADERBOARD
            isAdaptiveEnabled(adProvider) ->
            {
                googleAdsAdaptiveSizeProvider.getAnchoredAdSize(pxToDp(customWidth ?: resources.displayMetrics.widthPixels))
            }
            else               -> AdSize.BANNER
        }
        BannerNetwork.logFine("[BannerHeightController] Google adaptive size calculated: $googleAdaptiveSize")
        return googleAdaptiveSize
    }

    override fun calculateContainerHeight(context: Context, maxHeight: Int?): Int
    {
        val cached = cachedHeight
        if (cached != null)
        {
            return cached
        }

        val screenWidth = context.getScreenWidthPx()
        val size = googleAdsAdaptiveSizeProvider.getAnchoredAdSize(pxToDp(screenWidth))
        // size.height is in dp and is converted to px so it can be compared with maxHeight and
        // standardHeight.
        val rawAdaptiveHeight = dpToPx(size.height)

        // Order matters: a maxHeight below standardHeight, or disabled adaptive sizing, falls back
        // to standard before any capping. With standardHeight 150 px, rawAdaptiveHeight 200 px and
        // adaptive sizing on, maxHeight 120 gives 150, maxHeight 180 gives 180 with a custom
        // width, and maxHeight 250 gives 200.
        val h = when
        {
            maxHeight == null                              -> if (adaptiveEnabled) rawAdaptiveHeight else standardHeight
            maxHeight < standardHeight || !adaptiveEnabled -> standardHeight
            maxHeight <= rawAdaptiveHeight                 ->
            {
                // Narrow the ad width so the adaptive banner keeps its aspect ratio at maxHeight
                val ratio = size.width.toDouble() / size.height
                // For example, a 360x60 dp adaptive size gives ratio 6, so maxHeight 180 px yields
                // a custom width of 1080 px.
                customWidth = (maxHeight * ratio).roundToInt()
                maxHeight
            }

            else                                           -> rawAdaptiveHeight
        }

        cachedHeight = h
        BannerNetwork.logFine("[BannerHeightController] adaptive height calculated(maxHeight=$maxHeight, adaptiveEnabled=$adaptiveEnabled): ${h}px; rawAdaptiveHeight = ${rawAdaptiveHeight}px")
        return h
    }

    override fun getBannerHeight(adNetwork: AdNetwork): BannerHeightResult
    {
        // The cached height is null until calculateContainerHeight runs, so until then every
        // network gets the standard height and type.
        val bannerHeight = buildBannerResult(adNetwork, standardHeight, cachedHeight)
        BannerNetwork.logFine("[BannerHeightController] banner height for $adNetwork: ${bannerHeight}px")
        return bannerHeight
    }

    private fun buildBannerResult(network: AdNetwork, height: Int, adaptiveHeight: Int?): BannerHeightResult
    {
        // Adaptive results never fall below the standard height; with standard 150 px and a cached
        // 100 px, the result is 150 px marked ADAPTIVE.
        val result = if (isAdaptiveNetwork(network) && adaptiveHeight != null)
        {
            // Any custom width left by capping marks the result CUSTOM_ADAPTIVE, whichever
            // adaptive network asks.
            val type = if (customWidth != null) AdaptiveType.CUSTOM_ADAPTIVE else AdaptiveType.ADAPTIVE
            BannerHeightResult(max(height, adaptiveHeight), type)
        }
        else
        {
            BannerHeightResult(height, AdaptiveType.STANDARD)
        }
        return result
    }

    // Direct Google networks follow the mediator flag and dalvavel ones the dalvavel flag. All
    // others are never adaptive.
    fun isAdaptiveNetwork(adNetwork: AdNetwork): Boolean
    {
        return when
        {
            directNetworks.contains(adNetwork)   -> mediatorEnabled
            dalvavelNetworks.contains(adNetwork) -> dalvavelEnabled
            else                                -> false
        }
    }

}
