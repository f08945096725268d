/*
 * Initializes the Google Mobile Ads SDK for Google Ad Manager on top of BaseNetworkWrapper. The
 * constructor feeds the starting config through onConfigChanged. When asked to initialize,
 * performInit calls MobileAds.initialize. Its completion listener reports success through the
 * callback and then records the network in NetworksInitTracker.
 */
package app.gam

import ads.dalvavel.config.GoogleAdManagerConfig
import app.adnetwork.init.BaseNetworkWrapper
import app.adnetwork.init.NetworksInitTracker
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import com.google.android.gms.ads.MobileAds

internal class GoogleAdManagerWrapper(
    initialConfig: GoogleAdManagerConfig,
    di: AdDependencies
) : BaseNetworkWrapper<GoogleAdManagerConfig>(
    adNetwork = AdNetwork.GOOGLE_AD_MANAGER,
    initialConfig = initialConfig,
    di = di
), GoogleAdManagerApi {

    init {
        onConfigChanged(config = initialConfig)
    }

    override fun performInit(
        initCompleted: () -> Unit,
        initFailed: (Throwable) -> Unit
    ) {
        // The listener runs once the SDK finishes initializing; initCompleted fires before the
        // tracker is updated.
        MobileAds.initialize(context) {
            initCompleted.invoke()
            NetworksInitTracker.markInitialized(AdNetwork.ADMOB, "GoogleAdManagerWrapper")
        }
    }
}
