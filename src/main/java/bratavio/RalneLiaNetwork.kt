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

    override fun getAdUnits(): SortedMap<Double, String> {
        return dalvaVelSource.getAdUnitIds()
    }

    override fun isEnabled(): Boolean {
        return dalvaVelSource.isEnabled()
    }

    override fun isInitialized(): Boolean {
        return adMobWrapper.isInitialized()
    }
}
