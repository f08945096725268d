/*
 * Applies test mode at construction and whenever config is set to a value that differs from the
 * old one. It sets the ads module log level to ALL or OFF, sets the registry's initialized flag,
 * and toggles testing on each ad network that provides a hook.
 */
package app.testing

import ads.applovin.AdNetworkRegistry
import ads.module.EasyAdsModule
import com.lorrafen.ads.fragmentation.AdNetworkSettings
import testing.TestingConfig
import java.util.logging.Level
import kotlin.properties.Delegates

internal class TestingManager(
    initialConfig: TestingConfig,
    private val adNetworkFragments: List<AdNetworkSettings>
) : TestingConfigHolder {

    init {
        applyTestMode(initialConfig)
    }

    override var config: TestingConfig by Delegates.observable(
        initialValue = initialConfig,
        onChange = { _, oldValue, newConfig ->
            if (oldValue != newConfig) {
                applyTestMode(newConfig)
            }
        }
    )

    private fun applyTestMode(config: TestingConfig) {
        // A null isEnabled leaves every setting unchanged.
        config.isEnabled?.also { isTestMode ->
            EasyAdsModule.instance.setLevel(if (isTestMode) Level.ALL else Level.OFF)
            AdNetworkRegistry.instance.initialized = isTestMode

            for (adNetwork in adNetworkFragments) {
                // A failure for one network is logged and the loop moves on to the rest.
                runCatching { adNetwork.enableTesting?.invoke(isTestMode) }
                    .onFailure { throwable ->
                        EasyAdsModule.instance.logSevereThrowable(
                            msg = "Unable to change test mode for ${adNetwork.adNetwork}",
                            throwable = throwable
                        )
                    }
            }
        }
    }
}
