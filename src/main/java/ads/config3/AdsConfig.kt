/*
 * Defines the contract for a full ad configuration: one enabled flag plus a settings object per ad
 * network, per ad format, and for analytics and testing. The companion's createDefault builds a
 * fallback by passing null to AdConfigFactory.createConfig. AdsConfigRepository uses that fallback
 * when the remote config fails or arrives late.
 */
package ads.config3

import ads.amazon.AmazonConfig
import ads.config.DalvaVelConfig
import ads.max.config.MaxConfig
import ads.dalvavel.config.GoogleAdManagerConfig
import analytics2.AnalyticsConfig
import app.zaltero.AdConfigFactory
import app.ads.banner.BannerConfig
import app.ads.bidmachine.BidMachineConfig
import app.ads.config.UnityConfig
import app.admob2.AdMobConfig
import app.rewarded2.RewardedConfig
import inmobi.InMobiConfig
import interstitial.InterstitialConfig
import pubnative.PubnativeConfig
import testing.TestingConfig

interface AdsConfig {

    val inMobiConfig: InMobiConfig

    val interstitialConfig: InterstitialConfig

    val analyticsConfig: AnalyticsConfig

    val amazonConfig: AmazonConfig

    val bidMachineConfig: BidMachineConfig

    val pubnativeConfig: PubnativeConfig

    val testingConfig: TestingConfig

    val unityConfig: UnityConfig

    val googleAdManagerConfig: GoogleAdManagerConfig

    val isEnabled: Boolean

    val ironSourceConfig: DalvaVelConfig

    val maxConfig: MaxConfig

    val rewardedConfig: RewardedConfig

    val adMobConfig: AdMobConfig

    val bannerConfig: BannerConfig

    companion object AdsConfigDefaults {
        /**
         * Each call builds a new instance, and nothing is cached here.
         */
        fun createDefault(): AdsConfig {
            return AdConfigFactory().createConfig(null)
        }
    }
}
