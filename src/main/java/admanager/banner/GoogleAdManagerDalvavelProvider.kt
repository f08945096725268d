/*
 * Supplies the banner bid configuration from the Ad Manager wrapper to the shared base provider.
 */
package admanager.banner

import admanager.GoogleAdManagerBaseProvider
import app.gam.GoogleAdManagerApi
import ads.gampostbid.GoogleAdManagerDalvaVelConfig

internal class GoogleAdManagerDalvavelProvider(
    googleAdManagerWrapper: GoogleAdManagerApi
) : GoogleAdManagerBaseProvider(googleAdManagerWrapper) {

    /**
     * The getter rereads the wrapper's config on every access rather than caching it.
     */
    override val bidProvider: GoogleAdManagerDalvaVelConfig
        get() = googleAdManagerWrapper.config.bannerConfig
}
