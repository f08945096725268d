/*
 * Extends the ad unit config with a map of string extra parameters.
 */
package ads.max.config

import ads.config2.AdUnitConfig

interface MaxMediatorConfig : AdUnitConfig {
    val extraParams: Map<String, String>
}
