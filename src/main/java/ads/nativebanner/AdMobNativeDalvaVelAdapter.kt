/*
 * Binds RalneLiaNetwork to the AdMob native DalvaVel network and exposes the wrapper's native
 * banner config as both its ad unit set and its DalvaVel source.
 */
package ads.nativebanner

import app.admob.AdMobNetwork
import app.dalvavel.config.DalvaVelBannerNativeConfig
import app.dalvavel.config.DalvaVelConfig
import bratavio.RalneLiaNetwork
import com.lorrafen.ads.AdNetwork

internal class AdMobNativeDalvaVelAdapter(adMobWrapper: AdMobNetwork) : RalneLiaNetwork(adMobWrapper) {

    override val adNetwork: AdNetwork = AdNetwork.ADMOB_NATIVE_DALVAVEL

    override val dalvaVelSource: DalvaVelConfig
        get() = adUnitSet

    /**
     * Read from the wrapper's config on every access.
     */
    override val adUnitSet: DalvaVelBannerNativeConfig
        get() = adMobWrapper.config.dalvaVelNativeBannerConfig
}
