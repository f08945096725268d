/*
 * Gives read access to the events config: the current value, a stream of changes and the enabled
 * flag.
 */
package config5

import io.reactivex.Observable

interface EtsConfigSource {
    fun observeEnabled(): Observable<Boolean>

    fun getConfig(): EtsConfig

    fun observeConfig(): Observable<EtsConfig>
}
