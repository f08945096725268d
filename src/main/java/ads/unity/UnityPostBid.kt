package ads.unity

import ads.unity2.UnityDalvaVelConfig
import app.pricing.BaseAdUnits
import com.lorrafen.ads.AdNetwork
import unityads.UnityAdapterApi
import java.util.SortedMap

/**
 * Unity Ads placements as post-bid ad units, keyed by price; the subclass names the ad type's
 * config.
 */
internal abstract class UnityPostBid(
    protected val wrapper: UnityAdapterApi
) : BaseAdUnits<String>() {

    abstract val provider: UnityDalvaVelConfig

    override val adNetwork: AdNetwork
        get() = AdNetwork.UNITY_DALVAVEL

    override val adUnits: SortedMap<Double, String>
        get() = provider.placements

    override val isEnabled: Boolean
        get() = provider.isEnabled

    override val isInitialized: Boolean
        get() = wrapper.isInitialized()
}
