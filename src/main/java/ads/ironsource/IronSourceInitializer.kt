/*
 * Starts the IronSource SDK in demand-only mode for rewarded video and interstitial units, using
 * the app key from the current config.
 */
package ads.ironsource

import app.adnetwork.init.BaseNetworkWrapper
import app.di.AdDependencies
import ads.config.DalvaVelConfig
import com.lorrafen.ads.AdNetwork
import com.ironsource.mediationsdk.IronSource

/**
 * Simple wrapper for [IronSource]
 */

internal class IronSourceInitializer(
    initialConfig: DalvaVelConfig,
    di: AdDependencies,
) : BaseNetworkWrapper<DalvaVelConfig>(
    AdNetwork.IRONSOURCE,
    initialConfig,
    di
), IronSourceComponent {

    init {
        onConfigChanged(initialConfig)
    }

    override fun performInit(
        initCompleted: () -> Unit,
        initFailed: (Throwable) -> Unit
    ) {
        IronSource.initISDemandOnly(
            context,
            config.appKey,
            IronSource.AD_UNIT.REWARDED_VIDEO,
            IronSource.AD_UNIT.INTERSTITIAL
        )
        // Success is reported as soon as the call returns. initFailed is never called here, so an
        // exception from initISDemandOnly propagates to the caller instead.
        initCompleted()
    }
}
