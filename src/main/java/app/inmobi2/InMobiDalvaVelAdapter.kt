/*
 * Points both the auction config and the InMobi bid config at the wrapper's interstitial config,
 * so both reflect whatever config the wrapper currently holds.
 */
package app.inmobi2

import ads.config2.DalvaVelConfig as AuctionConfig
import app.inmobi.InMobiDalvaVelBase
import inmobi4.InMobiSource
import dalvavel.inmobi.InMobiDalvaVelConfig

internal class InMobiDalvaVelAdapter(inMobiWrapper: InMobiSource) :
    InMobiDalvaVelBase(inMobiWrapper) {

    override val adUnitSet: AuctionConfig
        get() = dalvaVelConfig

    override val dalvaVelConfig: InMobiDalvaVelConfig
        get() = inMobiWrapper.config.interstitialConfig
}
