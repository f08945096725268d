/*
 * Immutable implementation of MaxConfig. canShow and adNetwork come from the interface defaults,
 * so the data class's equality and copy cover only these constructor fields.
 */
package ads.max.config

import com.lorrafen.ads.AdNetwork

internal data class MaxConfigImpl(
    override val isEnabled: Boolean,
    override val bannerMediatorConfig: MaxBannerConfig,
    override val interMediatorConfig: MaxMediatorConfig,
    override val rewardedMediatorConfig: MaxMediatorConfig,
    override val sdkExtraParams: Map<String, String>,
    override val bannerDisabledNetworks: Set<AdNetwork>,
    override val interDisabledNetworks: Set<AdNetwork>,
    override val rewardedDisabledNetworks: Set<AdNetwork>,
    override val isCreativeDebuggerEnabled: Boolean
) : MaxConfig
