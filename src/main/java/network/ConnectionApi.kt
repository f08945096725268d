package network

import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient

/**
 * Provides network connection state tool.
 */
interface ConnectionApi {

    /**
     * Configured [OkHttpClient].
     */
    val httpClient: OkHttpClient

    /**
     * Type of network connection at the moment:
     * - wifi
     * - mobile
     * - etc...
     *
     * @return Connection type
     * @see [NetworkInfo.getTypeName]
     */
    val networkType: String

    /**
     * Use it to check if you have any network connection (including WiFi and Mobile) at the moment.
     *
     * @return true if we may have internet connection
     */
    fun isNetworkAvailable(): Boolean

    /**
     * Use it to observe network availability.
     *
     * @return [Observable] which emits new event every time Internet state has been changed
     */
    fun observeNetworkAvailability(): Observable<Boolean>

    /**
     * See [observeNetworkAvailability]
     */
    val networkAvailabilityFlow: Flow<Boolean>

}
