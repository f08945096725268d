/*
 * Passes the interstitial id and extra params from the optional nested mediator config to
 * createConfig. A null anywhere in the chain yields nulls, which createConfig replaces with
 * defaults.
 */
package app.mediation.config

import ads.interstitial2.AdsConfigDto
import ads.max.config.MaxMediatorConfig

class InterstitialConfigMapper : BaseConfigMapper() {

    fun toInterConfig(config: AdsConfigDto?): MaxMediatorConfig {
        val mediatorConfig = config?.networksConfig?.maxConfig?.mediatorConfig
        return createConfig(
            mediatorConfig?.interAdUnitId,
            mediatorConfig?.interExtraParams
        )
    }
}
