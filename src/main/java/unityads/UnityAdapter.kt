/*
 * Wraps Unity Ads start-up for the shared network wrapper base. Construction applies the initial
 * config. performInit then calls UnityAds.initialize with the configured game id and test mode
 * off. It turns the listener callbacks into the completion and failure callbacks that the base
 * supplies.
 */
package unityads

import app.ads.config.UnityConfig
import app.adnetwork.init.BaseNetworkWrapper
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

internal class UnityAdapter(
    initialConfig: UnityConfig,
    di: AdDependencies
) : BaseNetworkWrapper<UnityConfig>(
    adNetwork = AdNetwork.UNITY,
    initialConfig = initialConfig,
    di = di
), UnityAdapterApi {

    init {
        onConfigChanged(initialConfig)
    }

    override fun performInit(initCompleted: () -> Unit, initFailed: (Throwable) -> Unit) {
        UnityAds.initialize(
            context,
            config.gameId,
            false,
            object : IUnityAdsInitializationListener {

                override fun onInitializationComplete() {
                    initCompleted()
                }

                override fun onInitializationFailed(
                    error: UnityAds.UnityAdsInitializationError?,
                    errorMessage: String?
                ) {
                    // A null message falls back to a fixed text, and the error enum is not passed
                    // on.
                    initFailed(Exception(errorMessage ?: "initialization failed"))
                }
            }
        )
    }
}
