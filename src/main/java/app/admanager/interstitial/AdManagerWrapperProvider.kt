/*
 * Supplies the Ad Manager interstitial bid settings, reading them from the wrapper's current
 * config on every access.
 */
package app.admanager.interstitial

import ads.gampostbid.GoogleAdManagerDalvaVelConfig
import admanager.GoogleAdManagerBaseProvider
import app.gam.GoogleAdManagerApi

internal class AdManagerWrapperProvider(googleAdManagerWrapper: GoogleAdManagerApi) :
    GoogleAdManagerBaseProvider(googleAdManagerWrapper) {

    override val bidProvider: GoogleAdManagerDalvaVelConfig
        get() = googleAdManagerWrapper.config.interstitialConfig
}
