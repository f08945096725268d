/*
 * Starts the Google mobile ads SDK for the ADMOB network through the base wrapper's performInit
 * hook. When the SDK's initialize callback fires, the base completion callback runs first, and
 * then GOOGLE_AD_MANAGER is marked initialized in the shared tracker. That way one SDK startup
 * serves both networks. Separately, the constructor watches the tracker for ADMOB's own
 * initialization and then sets the SDK's app-muted flag.
 */
package app.admob

import app.adnetwork.init.BaseNetworkWrapper
import app.adnetwork.init.NetworksInitTracker
import app.admob2.AdMobConfig
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus

internal class AdMobProvider(
    initialConfig: AdMobConfig,
    di: AdDependencies
) : BaseNetworkWrapper<AdMobConfig>(AdNetwork.ADMOB, initialConfig, di), AdMobNetwork {

    init {
        onConfigChanged(initialConfig)

        // Mute AdMob once the network has been initialized
        NetworksInitTracker.observeInitialized(adNetwork)
            .subscribe { muteAds() }

        onConfigChanged(initialConfig)
    }

    private fun muteAds() {
        MobileAds.setAppMuted(true)
    }

    private fun notifyInitCompleted(initCompleted: () -> Unit, initStatus: InitializationStatus) {
        initCompleted.invoke()

        NetworksInitTracker.markInitialized(
            AdNetwork.GOOGLE_AD_MANAGER,
            "AdMobWrapper"
        )
    }

    override fun performInit(initCompleted: () -> Unit, initFailed: (Throwable) -> Unit) {
        MobileAds.initialize(context) { notifyInitCompleted(initCompleted, it) }
    }
}
