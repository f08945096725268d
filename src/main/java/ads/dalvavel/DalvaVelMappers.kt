/*
 * Combines the banner, interstitial and rewarded post-bid configs into one BidMachine config. Each
 * mapper is entered through run because toDalvaVelConfig is a member extension and needs its
 * mapper as receiver.
 */
package ads.dalvavel

import app.ads.bidmachine.BidMachineConfig
import app.ads.bidmachine.BidMachineConfigImpl
import ads.interstitial2.AdsConfigDto

internal class DalvaVelMappers(
    private val dalvaVelBannerMapper: BannerDalvaVelMapper = BannerDalvaVelMapper(),
    private val dalvaVelInterstitialMapper: InterstitialDalvaVelMapper = InterstitialDalvaVelMapper(),
    private val dalvaVelRewardedMapper: RewardedDalvaVelMapper = RewardedDalvaVelMapper()
) {
    fun AdsConfigDto?.buildAuctionResult(): BidMachineConfig {
        val banner = dalvaVelBannerMapper.run { toDalvaVelConfig() }
        val interstitial = dalvaVelInterstitialMapper.run { toDalvaVelConfig() }
        val rewarded = dalvaVelRewardedMapper.run { toDalvaVelConfig() }

        // The combined config is enabled if any one ad type is. For example, banner off,
        // interstitial on and rewarded off gives true.
        val isAnyEnabled = banner.isEnabled || interstitial.isEnabled || rewarded.isEnabled

        return BidMachineConfigImpl(
            isEnabled = isAnyEnabled,
            sellerId = "33",
            dalvaVelBannerConfig = banner,
            dalvaVelInterstitialConfig = interstitial,
            dalvaVelRewardedConfig = rewarded
        )
    }
}
