/*
 * Decides, for each ad format, whether the default mediator network is used and with what timeout.
 * Subclasses supply the format's enabled check and raw timeout. evaluate looks up the default
 * mediator's settings, combines them with those two values and packs the result into a
 * MediatorConfig.
 */
package ads.mediator

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import app.zaltero.longInRangeOrDefault
import app.mediator.MediatorConfig
import app.mediator.MediatorConfigImpl
import com.lorrafen.ads.AdNetwork
import java.util.concurrent.TimeUnit

internal abstract class MediatorStrategy {

    protected abstract fun isMediatorEnabled(
        adsConfig: AdsConfigDto?,
        mediatorNetworkConfig: AdNetworkSettings
    ): Boolean

    protected abstract fun getRawTimeout(adsConfig: AdsConfigDto?): Long?

    protected fun getTimeoutMillis(adsConfig: AdsConfigDto?): Long {
        return getRawTimeout(adsConfig).longInRangeOrDefault(
            timeUnit = TimeUnit.MILLISECONDS, default = 0L
        )
    }

    open fun evaluate(
        adsConfig: AdsConfigDto?,
        mediatorConfigs: Map<AdNetwork, AdNetworkSettings>,
        defaultMediator: AdNetwork
    ): MediatorConfig {

        val timeoutMillis = getTimeoutMillis(adsConfig)
        val mediatorNetworkConfig = mediatorConfigs[defaultMediator]

        // A missing settings entry for defaultMediator gives false without calling the subclass
        // check.
        val isEnabled = mediatorNetworkConfig?.let {
            isMediatorEnabled(adsConfig, it)
        } ?: false

        // A zero result, which is what a missing timeout produces, turns the timeout off.
        val isTimeoutEnabled = timeoutMillis > 0L

        return MediatorConfigImpl(
            isEnabled = isEnabled,
            adNetwork = defaultMediator,
            timeoutMillis = timeoutMillis,
            timeoutEnabled = isTimeoutEnabled
        )
    }
}
