package ads.amazon

import app.amazon.AdType

/**
 * [AmazonMaxConfig] implementation
 *
 * @param isEnabled [AmazonMaxConfig.isEnabled]
 * @param slotUuid  [AmazonMaxConfig.slotUuid]
 * @param adType    [AmazonMaxConfig.adType]
 */
internal data class AmazonMaxConfigImpl(
    override val isEnabled: Boolean,
    override val slotUuid: String,
    override val adType: AdType
) : AmazonMaxConfig
