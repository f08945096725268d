/*
 * Contract for a live count of stored analytics events that callers adjust by deltas.
 */
package analytics.events3

import io.reactivex.Observable

internal interface BatchCountController {
    val countStream: Observable<Long>

    fun sync()
    fun reset()
    fun onEventCountChanged(diff: Int)
}
