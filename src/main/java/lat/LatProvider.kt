/*
 * Contract for reading the lat flag now or watching its changes.
 */
package lat

import io.reactivex.Observable

interface LatProvider {
    fun isLatEnabled(): Boolean

    val latFlow: Observable<Boolean>
}
