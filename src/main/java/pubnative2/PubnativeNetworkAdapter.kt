/*
 * Points both the ad unit set and the price source at the interstitial config, read from the
 * wrapped network on each access.
 */
package pubnative2

import ads.config2.DalvaVelConfig
import ads.pubnative.PubNativeNetwork
import app.dalvavel.PubnativeDalvaVelConfig as PubnativePostBidConfig
import dalvavel.pubnative.PubnativeDalvaVelAdapter

internal class PubnativeNetworkAdapter(pubnativeWrapper: PubNativeNetwork) :
    PubnativeDalvaVelAdapter(pubnativeWrapper) {

    /**
     * Returns the same object as priceHolder, exposed under the wider config type.
     */
    override val adUnitSet: DalvaVelConfig
        get() = priceHolder

    override val priceHolder: PubnativePostBidConfig
        get() = wrapper.config.dalvaVelInterstitialConfig
}
