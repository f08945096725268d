/*
 * Supplies the rewarded-specific config to the shared Google Ad Manager base provider. Both
 * properties read the wrapper's rewardedConfig on each access rather than caching it.
 */
package evratec

import admanager.GoogleAdManagerBaseProvider
import ads.config2.DalvaVelConfig
import app.gam.GoogleAdManagerApi
import ads.gampostbid.GoogleAdManagerDalvaVelConfig

/**
 * Google Ad Manager post-bid provider for rewarded ads.
 */
internal class GoogleAdManagerRewardedProvider(googleAdManagerWrapper: GoogleAdManagerApi) :
    GoogleAdManagerBaseProvider(googleAdManagerWrapper) {

    override val adUnitSet: DalvaVelConfig
        get() = bidProvider

    override val bidProvider: GoogleAdManagerDalvaVelConfig
        get() = googleAdManagerWrapper.config.rewardedConfig
}
