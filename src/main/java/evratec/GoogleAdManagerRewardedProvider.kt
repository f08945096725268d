package evratec

import admanager.GoogleAdManagerBaseProvider
import config.DalvaVelConfig
import app.gam.GoogleAdManagerApi
import ads.gampostbid.GoogleAdManagerDalvaVelConfig

/**
 * Google Ad Manager post-bid provider for rewarded ads.
 */
internal class GoogleAdManagerRewardedProvider(googleAdManagerWrapper: GoogleAdManagerApi) :
    GoogleAdManagerBaseProvider(googleAdManagerWrapper) {

    /**
     * Returns the same bid config object from the wrapper, read again on each call.
     */
    override fun getDalvaVelConfig(): DalvaVelConfig = getBidProvider()

    override fun getBidProvider(): GoogleAdManagerDalvaVelConfig = wrapper.config.bidConfig
}
