/*
 * Turns the DTO's integer testing flag into a three-state config: 1 enables it, 0 disables it, and
 * any other value or a null config gives null.
 */
package app.statemap

import ads.interstitial2.AdsConfigDto
import testing.TestingConfig
import testing.TestingConfigImpl

class ActivityStatusMapper {

    fun mapStatus(config: AdsConfigDto?): TestingConfig {
        return when (config?.testingConfig?.isEnabled) {
            1 -> TestingConfigImpl(isEnabled = true)
            0 -> TestingConfigImpl(isEnabled = false)
            else -> TestingConfigImpl(isEnabled = null)
        }
    }
}
