/*
 * Throttles a LiveData: the first change is forwarded at once. Changes during the next duration
 * are dropped, then the source's latest value is sent if it differs.
 */
package lifecycle.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun <T> LiveData<T>.slowDownUpdates(
    duration: Long,
    coroutineScope: CoroutineScope
): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    var job: Job? = null
    val throttler: (T) -> Unit = { _ ->
        if (job == null) {
            // Reads the source's current value rather than the lambda argument.
            result.value = value
            job = coroutineScope.launch {
                delay(duration)
                if (result.value != value) {
                    result.value = value
                }
                // Clearing the job reopens the window, so the next change is forwarded at once.
                job = null
            }
        }
    }
    result.addSource(this, throttler)
    return result
}
