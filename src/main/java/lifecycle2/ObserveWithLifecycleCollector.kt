/*
 * Collects the flow in lifecycleScope only while the lifecycle is at least the given state.
 * flowWithLifecycle cancels collection when the lifecycle drops below that state and restarts it
 * when it returns.
 */
package lifecycle2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.observeWithLifecycle(
    flow: Flow<T>,
    lifecycleObserver: Lifecycle.State,
    body: suspend (T) -> Unit
) {
    lifecycleScope.launch {
        flow.flowWithLifecycle(
            lifecycle = this@observeWithLifecycle.lifecycle,
            minActiveState = lifecycleObserver,
        ).collect(body)
    }
}
