/*
 * Data class holding a MAX unit's enabled flag, unit id and extras.
 */
package ads.max.config

internal data class MaxMediatorConfigImpl(
    override val isEnabled: Boolean,
    override val adUnitId: String,
    override val extraParams: Map<String, String>
) : MaxMediatorConfig
