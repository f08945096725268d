/*
 * Data holder for banner settings, from which MaxBannerConfig derives its network-level values;
 * for example, 30 switch-back seconds become a timeoutMillis of 30000.
 */
package ads.max.config

internal data class MaxBannerConfigImpl(
    override val isEnabled: Boolean,
    override val adUnitId: String,
    override val adUnitIdSwitchEnabled: Boolean,
    override val adUnitIdSecond: String,
    override val adUnitIdSwitchImpressionsCount: Int,
    override val adUnitIdSwitchBackTimeoutSeconds: Long,
    override val extraParams: Map<String, String>
) : MaxBannerConfig
