package dalvavel.pubnative

import ads.pubnative.PubNativeNetwork
import androidx.annotation.CallSuper
import app.pricing.BaseAdUnits
import com.lorrafen.ads.AdNetwork
import app.dalvavel.PubnativeDalvaVelConfig
import java.util.SortedMap

/**
 * Common class for all Pubnative Post Bid formats
 *
 * @param pubnativeWrapper [PubNativeNetwork] - pubnative wrapper for initialization checking
 */

internal abstract class PubnativeDalvaVelAdapter(
    private val pubnativeWrapper: PubNativeNetwork
) : BaseAdUnits<String>() {

    /**
     * The same for every subclass, so getAdNetwork always reports PUBNATIVE_DALVAVEL.
     */
    private val network = AdNetwork.PUBNATIVE_DALVAVEL

    /**
     * Overrides must call super. Enablement comes from the config returned by getPriceHolder.
     */
    override val isEnabled: Boolean
        @CallSuper get() = priceHolder.isEnabled

    /**
     * Overrides must call super so the wrapper's initialization state is still checked.
     */
    override val isInitialized: Boolean
        @CallSuper get() = pubnativeWrapper.isInitialized()

    override val adNetwork: AdNetwork
        get() = network

    /**
     * Zone ids come straight from the config, ordered by their Double keys.
     */
    override val adUnits: SortedMap<Double, String>
        get() = priceHolder.zoneIds

    /**
     * isEnabled and getAdUnits call this every time, so a subclass may return a fresh config on
     * each call.
     */
    abstract val priceHolder: PubnativeDalvaVelConfig

    protected val wrapper get() = pubnativeWrapper

    /**
     * Reads through the wrapper's config on every call. Nothing is cached here.
     */
    val placementName: String
        get() = pubnativeWrapper.config.appToken
}
