/*
 * Initializes the InMobi SDK for the base network wrapper and always runs InMobiSdk.init on the
 * Android main thread. When called off the main thread, the call is scheduled there and returns
 * before init starts. The outcome of init reaches the base through the initCompleted and
 * initFailed callbacks.
 */
package inmobi4

import adsutils.isMainThread
import app.adnetwork.init.BaseNetworkWrapper
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import inmobi.InMobiConfig

internal class InMobiRewardedAdapter(
    initialConfig: InMobiConfig,
    di: AdDependencies
) : InMobiSource,
    BaseNetworkWrapper<InMobiConfig>(
        adNetwork = AdNetwork.INMOBI,
        initialConfig = initialConfig,
        di = di
    ) {
    init {
        // Runs the config-change handling once, for the constructor's config.
        onConfigChanged(initialConfig)
    }

    override fun performInit(initCompleted: () -> Unit, initFailed: (Throwable) -> Unit) {
        if (isMainThread) {
            InMobiSdk.init(
                context,
                config.id,
                null,
                InMobiInitListener(initCompleted, initFailed)
            )
        } else {
            // The subscription is not stored, so this scheduled init cannot be cancelled, and any
            // error it throws is not handled here.
            io.reactivex.Completable.fromAction {
                InMobiSdk.init(
                    context,
                    config.id,
                    null,
                    InMobiInitListener(initCompleted, initFailed)
                )
            }
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    private class InMobiInitListener(
        private val initCompleted: () -> Unit,
        private val initFailed: (Throwable) -> Unit
    ) : SdkInitializationListener {
        /**
         * A null Error means success; a non-null one is passed to initFailed as the Throwable.
         */
        override fun onInitializationComplete(e: Error?) {
            if (e == null) {
                initCompleted()
            } else {
                initFailed(e)
            }
        }
    }
}
