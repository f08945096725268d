/*
 * Wraps the MAX SDK as a network wrapper. performInit writes the config's debugger flag and extra
 * parameters to the SDK, starts it, records the reported country and then signals success.
 * Afterwards each paid ad goes through onAdRevenuePaid to the listener by its type, and its
 * revenue is always reported.
 */
package ads.applovin

import ads.bidreporting.AdEventListener
import ads.max.config.MaxConfig
import app.adnetwork.init.BaseNetworkWrapper
import app.banner.BannerTypeEventEnricher
import app.di.AdDependencies
import com.applovin.sdk.AppLovinSdk
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType

/**
 * Starts the AppLovin MAX SDK when the config enables it and sends MAX impressions and revenue to
 * [listener].
 */
internal class AppLovinAdapter(
    initialConfig: MaxConfig,
    private val listener: AdEventListener,
    di: AdDependencies,
) : BaseNetworkWrapper<MaxConfig>(
    adNetwork = AdNetwork.APPLOVIN_MAX,
    initialConfig = initialConfig,
    di = di,
), MediationAdapter {

    /**
     * Stays null until MAX answers initializeSdk; only this class writes it.
     */
    override var countryCode: String? = null
        private set

    init {
        // Runs onConfigChanged with the initial config when the wrapper is built, before any init.
        onConfigChanged(initialConfig)
    }

    /**
     * The SDK settings are written before initializeSdk so they are in place when the SDK starts.
     */
    override fun performInit(onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        val sdk = AppLovinSdk.getInstance(context)
        sdk.settings.setCreativeDebuggerEnabled(config.isCreativeDebuggerEnabled)
        config.sdkExtraParams.forEach { (key, value) -> sdk.settings.setExtraParameter(key, value) }
        sdk.mediationProvider = "max"
        // countryCode is set before onSuccess, so code reacting to success can already read the
        // country.
        sdk.initializeSdk { configuration ->
            countryCode = configuration.countryCode
            onSuccess()
        }
    }

    override fun applyConfig(config: MaxConfig) {
        this.config = config
    }

    override fun onAdRevenuePaid(ad: MediationAd, bannerInfoProvider: BannerTypeEventEnricher?) {
        // Matches the ad's type name against AdType values; a name matching none gets no
        // impression call but still reaches onAdRevenue below.
        when (ad.adTypeName) {
            AdType.BANNER.value -> listener.onBannerImpression(ad, bannerInfoProvider)
            AdType.INTERSTITIAL.value -> listener.onInterstitialImpression(ad)
            AdType.REWARDED.value -> listener.onRewardedImpression(ad)
        }
        listener.onAdRevenue(ad)
    }

    override fun reset() {
        // A new banner request is what reset reports; nothing else is cleared here.
        listener.onBannerRequest()
    }
}
