package bratavio

import app.admob.AdMobNetwork
import app.pricing.BaseAdUnits
import app.dalvavel.config.DalvaVelConfig
import com.lorrafen.ads.AdNetwork
import java.util.SortedMap

/**
 * Ad units and the enabled flag come from dalvaVelSource, and the initialized state comes from the
 * AdMob wrapper.
 */
internal abstract class RalneLiaNetwork(
    protected val adMobWrapper: AdMobNetwork
) : BaseAdUnits<String>() {

    override val adNetwork: AdNetwork = AdNetwork.ADMOB_DALVAVEL

    abstract val dalvaVelSource: DalvaVelConfig

    override val adUnitSet: ads.config2.DalvaVelConfig
        get() = dalvaVelSource

    override val adUnits: SortedMap<Double, String>
        get() = dalvaVelSource.adUnitIds

    override val isEnabled: Boolean
        get() = dalvaVelSource.isEnabled

    override val isInitialized: Boolean
        get() = adMobWrapper.isInitialized()
}
