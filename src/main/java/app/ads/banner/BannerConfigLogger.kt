package app.ads.banner

import ads.config3.AdsConfig
import ads.config3.NetworkConfigDescriber
import banner3.BannerNetwork

internal class BannerConfigLogger : NetworkConfigDescriber() {
    override fun apply(config: AdsConfig) {
        // Logs one tree: the banner state, then the mediator and its network, then post-bid with
        // each network's config. No trimIndent is applied, so the leading spaces stay in the
        // logged text.
        BannerNetwork.logInfo(
            """ 
    Banner(${config.bannerConfig.isEnabled.describeEnabled()})
        Mediator(${config.bannerConfig.mediatorConfig.isEnabled.describeEnabled()})
            -AdNetwork(${config.bannerConfig.mediatorConfig.adNetwork.value})
        DalvaVel(${config.bannerConfig.dalvaVelConfig.isEnabled.describeEnabled()})
            -AdMob(${config.adMobConfig.bannerNetworkConfig.describe()})
            -AdMobNative(${config.adMobConfig.nativeNetworkConfig.describe()})
            -BidMachine(${config.bidMachineConfig.bannerNetworkConfig.describe()})
            -InMobi(${config.inMobiConfig.bannerNetworkConfig.describe()})
            -Verve(${config.pubnativeConfig.bannerNetworkConfig.describe()})
            -GoogleAdManager(${config.googleAdManagerConfig.bannerNetworkConfig.describe()})
        """
        )
    }
}
