/*
 * Tracks two flags, enabled and permitted, and publishes their conjunction through a state flow.
 */
package analytics.ml2

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

internal class EventCountControllerToggle(
    enabled: Boolean,
    isPermitted: Boolean
) {

    private val enabled = AtomicBoolean(enabled)
    private val permitted = AtomicBoolean(isPermitted)
    /**
     * This must stay below the two AtomicBoolean fields, because isActive reads them while the
     * object is being built.
     */
    private val stateFlow = MutableStateFlow(isActive)

    val isPermitted: Boolean
        get() = permitted.get()

    val isEnabled: Boolean
        get() = enabled.get()

    val isActive: Boolean
        get() = isEnabled && isPermitted

    fun observeEnabledState(): Flow<Boolean> {
        return stateFlow
            .map { enabled -> enabled }
    }

    fun setEnabled(enabled: Boolean) {
        // compareAndSet(!enabled, enabled) succeeds only when the value really changes, so setting
        // the current value neither writes nor publishes. Example: with permitted false, flipping
        // enabled publishes false again, and the state flow drops that equal value.
        if (this.enabled.compareAndSet(
                !enabled,
                enabled
            )
        ) {
            stateFlow.value = isActive
        }
    }

    fun setPermitted(permitted: Boolean) {
        if (this.permitted.compareAndSet(
                !permitted,
                permitted
            )
        ) {
            stateFlow.value = isActive
        }
    }
}
