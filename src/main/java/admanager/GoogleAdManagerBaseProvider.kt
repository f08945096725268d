/*
 * Adapts a Google Ad Manager post-bid configuration to the BaseAdUnits contract. Enablement, the
 * ad unit map and the ad unit set all come from bidProvider, and readiness comes from the wrapper.
 * createRequest builds each request with the consent extras attached.
 */
package admanager

import android.os.Bundle
import com.lorrafen.ads.AdNetwork
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import app.pricing.BaseAdUnits
import app.gam.GoogleAdManagerApi
import ads.gampostbid.GoogleAdManagerDalvaVelConfig
import privacy.ConsentBundle
import java.util.SortedMap

/**
 * Provider that serves post-bid ads from Google Ad Manager.
 */
internal abstract class GoogleAdManagerBaseProvider(
    protected val googleAdManagerWrapper: GoogleAdManagerApi
) : BaseAdUnits<String>() {

    /**
     * Subclasses supply this config, and adUnitSet, adUnits and isEnabled all read from it on
     * every access.
     */
    abstract val bidProvider: GoogleAdManagerDalvaVelConfig

    override val adUnitSet: ads.config2.DalvaVelConfig
        get() = bidProvider

    override val adNetwork: AdNetwork
        get() = AdNetwork.GOOGLE_AD_MANAGER_DALVAVEL

    override val adUnits: SortedMap<Double, String>
        get() = bidProvider.adUnitIds

    fun createRequest(): AdManagerAdRequest {
        // A fresh Bundle receives a copy of the consent extras on each call, so the consent extras
        // are read again for every request built.
        val extras = Bundle().apply {
            putAll(ConsentBundle.getExtras())
        }
        return AdManagerAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build() as AdManagerAdRequest
    }

    override val isEnabled: Boolean
        get() = bidProvider.isEnabled

    override val isInitialized: Boolean
        get() = googleAdManagerWrapper.isInitialized()
}
