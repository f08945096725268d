/*
 * Serves the Pubnative banner bid config from the wrapped network as both the price holder and the
 * auction config. The config is read from the wrapper on every access.
 */
package app.pubnative

import ads.config2.DalvaVelConfig as AuctionConfig
import ads.pubnative.PubNativeNetwork
import app.dalvavel.PubnativeDalvaVelConfig
import dalvavel.pubnative.PubnativeDalvaVelAdapter

internal class PubnativeBidAdapter constructor(pubnativeWrapper: PubNativeNetwork) :
    PubnativeDalvaVelAdapter(pubnativeWrapper) {

    override val adUnitSet: AuctionConfig
        get() = priceHolder

    override val priceHolder: PubnativeDalvaVelConfig
        get() = wrapper.config.dalvaVelBannerConfig
}
