/*
 * Exposes the current ad configuration as a stream and as a snapshot.
 */
package ads.config3

import io.reactivex.rxjava3.core.Observable

interface AdsConfigSource {

    fun observe(): Observable<AdsConfig>

    fun getConfig(): AdsConfig
}
