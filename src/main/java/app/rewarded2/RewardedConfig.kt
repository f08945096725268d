package app.rewarded2

import adcontroller.AdControllerConfig

/**
 * Rewarded settings: the shared controller config plus the offline-show flag.
 */
interface RewardedConfig : AdControllerConfig {

    /**
     * Whether a rewarded ad may be shown without an internet connection.
     */
    val showWithoutConnection: Boolean
}
