/*
 * Adapts an InMobi config to BaseAdUnits keyed by Long placement ids. Subclasses supply
 * dalvaVelConfig. The enabled flag, ad unit set and sorted placement map are read from that config
 * on every access, so a changed config shows up at once. Initialization state comes from the
 * InMobiSource.
 */
package app.inmobi

import com.lorrafen.ads.AdNetwork
import app.pricing.BaseAdUnits
import inmobi4.InMobiSource
import dalvavel.inmobi.InMobiDalvaVelConfig
import java.util.SortedMap

internal abstract class InMobiDalvaVelBase(
    protected val inMobiWrapper: InMobiSource,
) : BaseAdUnits<Long>() {

    abstract val dalvaVelConfig: InMobiDalvaVelConfig

    override val adUnitSet: ads.config2.DalvaVelConfig
        get() = dalvaVelConfig

    override val adNetwork: AdNetwork = AdNetwork.INMOBI_DALVAVEL

    override val isEnabled: Boolean
        get() = dalvaVelConfig.isEnabled

    override val adUnits: SortedMap<Double, Long>
        get() = dalvaVelConfig.placementIds

    override val isInitialized
        get() = inMobiWrapper.isInitialized()
}
