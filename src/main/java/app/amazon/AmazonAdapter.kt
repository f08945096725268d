/*
 * Adapts the Amazon ads SDK to the shared network wrapper base. Construction applies the initial
 * config and registers its custom MAX adapter settings. performInit registers the app key and sets
 * up the mediator. loadAd picks a size from the ad type, slot and device, then returns an
 * Observable driven by an AmazonBidSource built from the inherited settings, that size and this
 * adapter.
 */
package app.amazon

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.lorrafen.ads.AdNetwork
import ads.amazon.AmazonConfig
import ads.applovin.AdNetworkRegistry
import ads.module.EasyAdsModule as AdsModule
import app.adnetwork.init.BaseNetworkWrapper
import app.di.AdDependencies
import app.ext.isLandscape
import app.ext.isTablet
import io.reactivex.rxjava3.core.Observable

/**
 * This class provides functionality for interaction with the Amazon SDK.
 */
internal class AmazonAdapter(
    initialConfig: AmazonConfig,
    di: AdDependencies,
) : BaseNetworkWrapper<AmazonConfig>(
    adNetwork = AdNetwork.AMAZON,
    initialConfig = initialConfig,
    di = di,
), AmazonWrapper {

    /**
     * Applies the initial config through onConfigChanged before registering its custom MAX adapter
     * settings.
     */
    init {
        onConfigChanged(initialConfig)
        AdNetworkRegistry.setSettings(initialConfig.customMaxAdapterConfig)
    }

    override fun performInit(initCompleted: () -> Unit, initFailed: (Throwable) -> Unit) {
        // Initialize Amazon SDK
        AdRegistration.getInstance(config.appKey, context)

        // Configure Amazon SDK for the mediator network
        configureMediation(config.mediatorNetwork)

        // Completion is reported synchronously once the SDK calls above return, and this method
        // never calls initFailed itself.
        initCompleted.invoke()
    }

    /**
     * Sets required properties for specified mediation.
     * @param adNetwork Mediation ad network.
     */
    private fun configureMediation(adNetwork: AdNetwork) {
        // Configure Amazon SDK for MRAID ads
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

        // The MRAID settings above apply to every mediator. Only AppLovin MAX also gets network
        // info set, and any other mediator only logs a warning.
        when (adNetwork) {
            AdNetwork.APPLOVIN_MAX -> {
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
            }
            else -> {
                AdsModule.logWarning("$tag Amazon init for mediator '$adNetwork' is not implemented")
            }
        }
    }

    override fun loadAd(adType: AdType, slot: String): Observable<AmazonBidResult> {
        // Size depends on device and orientation; for example, BANNER on a tablet gives 728x90,
        // and REWARDED on a landscape phone gives a 480x320 video.
        val adSize = DtbAdSizeFactory.createAdSize(
            adType = adType,
            slotUuid = slot,
            isTablet = context.isTablet(),
            isLandscape = context.isLandscape(),
        )
        // One AmazonBidSource instance is created per loadAd call and serves every subscription to
        // the returned Observable.
        return Observable.create(AmazonBidSource(settings, adSize, this))
    }
}
