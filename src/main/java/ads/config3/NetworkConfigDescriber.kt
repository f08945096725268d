/*
 * Base for objects that receive each AdsConfig through apply. Its helpers render a network's
 * enabled state and, when the network is enabled, its auction step and priority.
 */
package ads.config3

import ads.config2.DalvaVelConfig

internal abstract class NetworkConfigDescriber {

    protected fun DalvaVelConfig.describeNetwork(): String {
        return if (isEnabled) {
            "${describeEnabled(isEnabled)}, step=${auctionConfig.step}, priority=${auctionConfig.priority}"
        } else {
            describeEnabled(isEnabled)
        }
    }

    protected fun describeEnabled(enabled: Boolean): String {
        return if (enabled) "enabled" else "disabled"
    }

    abstract fun apply(config: AdsConfig)
}
