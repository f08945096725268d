package ads.config

import ads.ironsource3.IronSourceDalvaVelConfig

/**
 * A data holder. adNetwork and canShow come from DalvaVelConfig defaults.
 */
internal data class IronSourceConfigImpl(
    override val isEnabled: Boolean,
    override val appKey: String,
    override val dalvaVelInterstitialConfig: IronSourceDalvaVelConfig,
    override val dalvaVelRewardedConfig: IronSourceDalvaVelConfig,
) : DalvaVelConfig
