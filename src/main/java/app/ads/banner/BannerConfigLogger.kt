/*
 * Writes an indented, multi-line summary of the banner settings to the banner log when a config is
 * applied. It shows whether the banner, mediator and DalvaVel parts are enabled, the mediator's
 * network, and each DalvaVel network's description.
 */
package app.ads.banner

import ads.config3.AdsConfig
import ads.config3.NetworkConfigDescriber
import banner3.BannerNetwork

internal class BannerConfigLogger : NetworkConfigDescriber() {
    override fun apply(config: AdsConfig) {
        // Indentation inside the raw string is kept in the logged text, so each nested line shows
        // which section it belongs to.
        BannerNetwork.logInfo(
            """ 
    Banner(${describeEnabled(config.bannerConfig.isEnabled)})
        Mediator(${describeEnabled(config.bannerConfig.mediatorConfig.isEnabled)})
            -AdNetwork(${config.bannerConfig.mediatorConfig.adNetwork.value})
        DalvaVel(${describeEnabled(config.bannerConfig.dalvaVelConfig.isEnabled)})
            -AdMob(${config.adMobConfig.dalvaVelBannerConfig.describeNetwork()})
            -AdMobNative(${config.adMobConfig.dalvaVelNativeBannerConfig.describeNetwork()})
            -BidMachine(${config.bidMachineConfig.dalvaVelBannerConfig.describeNetwork()})
            -InMobi(${config.inMobiConfig.bannerConfig.describeNetwork()})
            -Verve(${config.pubnativeConfig.dalvaVelBannerConfig.describeNetwork()})
            -GoogleAdManager(${config.googleAdManagerConfig.bannerConfig.describeNetwork()})
        """
        )
    }
}
