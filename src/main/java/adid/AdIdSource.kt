package adid

import app.euid.EuidProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.core.Single as x_2

internal interface AdIdSource : EuidProvider {

    /**
     * Google AdID.
     */
    val googleAdId: x_2<String>

    /**
     * Primary ID flow.
     */
    val primaryIdFlow: r_2<String>

    /**
     * Whether to use the primary ID source or not.
     */
    fun setPrimaryEnabled(enabled: Boolean)

    /**
     * Fallback ID flow.
     */
    val fallbackIdFlow: r_2<String>

    /**
     * Whether to use the fallback ID source or not.
     */
    fun setFallbackEnabled(enabled: Boolean)

    /**
     * EasyAppId, read lazily from the manifest metadata.
     */
    val lazyId: String

    /**
     * In AdIdProvider, each fetchAdInfo call builds a new request. getCachedAdInfo returns the one
     * built at construction.
     */
    fun fetchAdInfo(): x_2<AdvertisingIdClient.Info>
    val cachedAdInfo: x_2<AdvertisingIdClient.Info>
}
