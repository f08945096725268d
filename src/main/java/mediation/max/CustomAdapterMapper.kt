package mediation.max

import ads.applovin.AmazonMaxCustomAdapterConfig
import ads.interstitial2.AdsConfigDto
import app.zaltero.toBooleanFlag
import app.ext.isNotNullOrEmpty

internal class CustomAdapterMapper {

    /**
     * Builds the custom-adapter config from the Amazon section of the DTO. It is enabled only when
     * the customAdapter flag is true (toBooleanFlag gets default = true) and appKey is neither
     * null nor empty. The slot ids are copied over unchanged and may stay null.
     */
    fun map(dto: AdsConfigDto?): AmazonMaxCustomAdapterConfig {
        val customAdapterConfig = dto?.networksConfig?.amazonConfig?.maxConfig
        val appKey = dto?.networksConfig?.amazonConfig?.appKey

        return AmazonMaxCustomAdapterConfig(
            enabled = customAdapterConfig?.customAdapter.toBooleanFlag(default = true) && appKey.isNotNullOrEmpty(),
            appKey = appKey,
            bannerSlotUuid = customAdapterConfig?.bannerSlotUuid,
            interSlotUuid = customAdapterConfig?.interstitialSlotUuid,
            interVideoSlotUuid = customAdapterConfig?.interstitialVideoSlotUuid,
            rewardedSlotUuid = customAdapterConfig?.rewardedSlotUuid,
        )
    }
}
