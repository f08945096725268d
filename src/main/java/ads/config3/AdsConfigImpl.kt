/*
 * Holds a complete ad configuration as an immutable data class that implements AdsConfig and adds
 * mediatorNetwork, which the interface does not expose. Being a data class, two instances are
 * equal only when every field, including each nested config under its own equals, matches. That
 * equality is what the repository's distinctUntilChanged relies on to drop repeats.
 */
package ads.config3

import com.lorrafen.ads.AdNetwork
import ads.amazon.AmazonConfig
import ads.config.DalvaVelConfig
import ads.max.config.MaxConfig
import ads.dalvavel.config.GoogleAdManagerConfig
import analytics2.AnalyticsConfig
import app.ads.banner.BannerConfig
import app.ads.bidmachine.BidMachineConfig
import app.ads.config.UnityConfig
import app.admob2.AdMobConfig
import app.rewarded2.RewardedConfig
import inmobi.InMobiConfig
import interstitial.InterstitialConfig
import pubnative.PubnativeConfig
import testing.TestingConfig

/**
 * Because the class is internal, code outside the module reaches these values only through the
 * AdsConfig interface.
 */
internal data class AdsConfigImpl(
    override val isEnabled: Boolean,
    val mediatorNetwork: AdNetwork,
    override val maxConfig: MaxConfig,
    override val adMobConfig: AdMobConfig,
    override val amazonConfig: AmazonConfig,
    override val bidMachineConfig: BidMachineConfig,
    override val unityConfig: UnityConfig,
    override val ironSourceConfig: DalvaVelConfig,
    override val inMobiConfig: InMobiConfig,
    override val pubnativeConfig: PubnativeConfig,
    override val googleAdManagerConfig: GoogleAdManagerConfig,
    override val bannerConfig: BannerConfig,
    override val interstitialConfig: InterstitialConfig,
    override val rewardedConfig: RewardedConfig,
    override val analyticsConfig: AnalyticsConfig,
    override val testingConfig: TestingConfig
) : AdsConfig
