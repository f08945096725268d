package admanager.banner

import admanager.GoogleAdManagerBaseProvider
import app.gam.GoogleAdManagerApi
import ads.gampostbid.GoogleAdManagerDalvaVelConfig

internal class GoogleAdManagerDalvavelProvider(
    googleAdManagerWrapper: GoogleAdManagerApi
) : GoogleAdManagerBaseProvider(googleAdManagerWrapper) {

    /**
     * Post-bid auction settings come from the wrapper's current config.
     */
    override fun getBidProvider(): GoogleAdManagerDalvaVelConfig {
        return wrapper.config.auctionConfig
    }
}
