/*
 * Logger object for the ads module, used for example by the settings migration. A change to its
 * level is pushed out to the related modules' loggers.
 */
package ads.module

import ads.solrorel.DalvaVelConfig
import app.logging.TaggedLogger
import banner3.BannerNetwork
import consent7.AdsConsent
import core.CoreModule
import interstitial2.EasyInterNetwork
import java.util.logging.Level
import mediator.EasyMediator
import talnenix.RewardedAdType

internal object EasyAdsModule : TaggedLogger(
    tag = "EasyAds",
    loggerNamespace = "com.lorrafen.ads",
) {
    @JvmField val instance = this

    /**
     * Forwards the new level to each of the seven listed modules in turn.
     */
    override fun setLevel(level: Level) {
        CoreModule.setLevel(level)
        AdsConsent.setLevel(level)
        EasyMediator.setLevel(level)
        DalvaVelConfig.setLevel(level)
        BannerNetwork.setLevel(level)
        EasyInterNetwork.setLevel(level)
        RewardedAdType.setLevel(level)
    }
}
