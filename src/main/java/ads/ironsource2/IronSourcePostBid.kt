package ads.ironsource2

import ads.ironsource.IronSourceComponent
import ads.ironsource3.IronSourceDalvaVelConfig
import app.pricing.BaseAdUnits
import com.lorrafen.ads.AdNetwork
import java.util.SortedMap

/**
 * IronSource demand-only instances as post-bid ad units, keyed by price; the subclass names the
 * ad type's config.
 */
internal abstract class IronSourcePostBid(
    protected val wrapper: IronSourceComponent
) : BaseAdUnits<String>() {

    abstract val provider: IronSourceDalvaVelConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.IRONSOURCE_DALVAVEL

    override val adUnits: SortedMap<Double, String>
        get() = provider.instanceIds

    override val isEnabled: Boolean
        get() = provider.isEnabled

    override val isInitialized: Boolean
        get() = wrapper.isInitialized()
}
