/*
 * Holds the mapping shared by the interstitial and rewarded mappers. A null id becomes an empty
 * string and null params become an empty map. The enabled flag comes from isNotNullOrEmpty on the
 * id.
 */
package app.mediation.config

import ads.max.config.MaxMediatorConfig
import ads.max.config.MaxMediatorConfigImpl
import app.ext.isNotNullOrEmpty

abstract class BaseConfigMapper {
    protected fun createConfig(
        adUnitId: String?,
        extraParams: Map<String, String>?
    ): MaxMediatorConfig {
        return MaxMediatorConfigImpl(
            adUnitId.isNotNullOrEmpty(),
            adUnitId ?: "",
            extraParams ?: mapOf()
        )
    }
}
