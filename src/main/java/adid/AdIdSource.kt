package adid

import app.euid.EuidProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import lv.r_2
import lv.x_2

internal interface AdIdSource : EuidProvider {

    /**
     * Google AdID.
     */
    fun getGoogleAdId(): x_2<String>

    /**
     * Primary ID flow.
     */
    fun getPrimaryIdFlow(): r_2<String>

    /**
     * Whether to use the primary ID source or not.
     */
    fun setPrimaryEnabled(enabled: Boolean)

    /**
     * Fallback ID flow.
     */
    fun getFallbackIdFlow(): r_2<String>

    /**
     * Whether to use the fallback ID source or not.
     */
    fun setFallbackEnabled(enabled: Boolean)

    /**
     * EasyAppId, read lazily from the manifest metadata.
     */
    fun getLazyId(): String

    /**
     * In AdIdProvider, each fetchAdInfo call builds a new request. getCachedAdInfo returns the one
     * built at construction.
     */
    fun fetchAdInfo(): x_2<AdvertisingIdClient.Info>
    fun getCachedAdInfo(): x_2<AdvertisingIdClient.Info>
}
