/*
 * Starts the HyBid SDK for the PubNative network on top of the shared base wrapper. The base class
 * calls performInit, which reads the app token from the current config and hands the application
 * context to HyBid. HyBid reports back with a single boolean, which is then mapped onto the base
 * class's completion or failure callback.
 */
package ads.pubnative

import android.app.Application
import app.adnetwork.init.BaseNetworkWrapper
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import net.pubnative.lite.sdk.HyBid
import pubnative.PubnativeConfig

internal class PubNativeNetworkAdapter(
    initialConfig: PubnativeConfig,
    di: AdDependencies
) : BaseNetworkWrapper<PubnativeConfig>(AdNetwork.PUBNATIVE, initialConfig, di),
    PubNativeNetwork {

    init {
        // Passes the constructor config through the same change handler that later configs use.
        onConfigChanged(initialConfig)
    }

    override fun performInit(initCompleted: () -> Unit, initFailed: (Throwable) -> Unit) {
        val token = config.appToken


        // The callback gets only a success flag, so the wrapper has no SDK error to pass on.
        HyBid.initialize(token, context.applicationContext as Application) { success ->
            onHyBidInitialized(initCompleted, initFailed, success)
        }
    }

    private fun onHyBidInitialized(
        initCompleted: () -> Unit,
        initFailed: (Throwable) -> Unit,
        success: Boolean
    ) {
        if (success) {
            initCompleted()
        } else {
            // A generic exception is built here because HyBid gives no cause for a failed start.
            val exception = Exception("initialization failed")
            initFailed(exception)
        }
    }

}
