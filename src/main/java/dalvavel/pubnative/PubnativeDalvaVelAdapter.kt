package dalvavel.pubnative

import ads.pubnative.PubNativeNetwork
import androidx.annotation.CallSuper
import app.pricing.BaseAdUnits
import com.lorrafen.ads.AdNetwork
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
    private val adNetwork = AdNetwork.PUBNATIVE_DALVAVEL

    /**
     * Overrides must call super. Enablement comes from the config returned by getPriceHolder.
     */
    @CallSuper
    override fun isEnabled(): Boolean {
        return getPriceHolder().isEnabled
    }

    /**
     * Overrides must call super so the wrapper's initialization state is still checked.
     */
    @CallSuper
    override fun isInitialized(): Boolean {
        return pubnativeWrapper.isInitialized()
    }

    override fun getAdNetwork(): AdNetwork {
        return adNetwork
    }

    /**
     * Zone ids come straight from the config, ordered by their Double keys.
     */
    override fun getAdUnits(): SortedMap<Double, String> {
        return getPriceHolder().getZoneIds()
    }

    /**
     * isEnabled and getAdUnits call this every time, so a subclass may return a fresh config on
     * each call.
     */
    abstract fun getPriceHolder(): PubnativeDalvaVelConfig

    protected fun getWrapper() = pubnativeWrapper

    /**
     * Reads through the wrapper's config on every call. Nothing is cached here.
     */
    fun getPlacementName(): String = pubnativeWrapper.getConfig().getPlacementName()
}
