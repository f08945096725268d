/*
 * Combines a client flag and a server flag into one enabled state, which is true only while both
 * flags are set. Changes are published through a BehaviorSubject. Each setter flips its flag
 * atomically and emits the combined state only when that flag actually changed.
 */
package y9

import app.logging.TaggedLogger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicBoolean

internal class DualToggle(
    isClientEnabledInitially: Boolean = false,
    isServerEnabledInitially: Boolean = false,
    private val log: TaggedLogger,
) : Toggle {

    private val clientEnabled: AtomicBoolean = AtomicBoolean(isClientEnabledInitially)
    private val serverEnabled: AtomicBoolean = AtomicBoolean(isServerEnabledInitially)

    /**
     * Declared after both flags, so the initial value reflects the constructor arguments.
     */
    private val stateSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(isEnabled())

    override fun isServerEnabled(): Boolean = serverEnabled.get()

    override fun isClientEnabled(): Boolean = clientEnabled.get()

    override fun setClientEnabled(isEnabled: Boolean) {
        log.logInfo("Client ${if (isEnabled) "enable" else "disable"} called")
        // compareAndSet succeeds only when the flag held the opposite value. Repeating the current
        // value logs a warning and emits nothing.
        if (clientEnabled.compareAndSet(!isEnabled, isEnabled)) {
            stateSubject.onNext(isEnabled())
        } else {
            log.logWarning("Already ${if (isEnabled) "enabled" else "disabled"}")
        }
    }

    /**
     * skipWhile hides leading false values, so subscribers see nothing until the toggle is first
     * enabled. Later false values pass through: false, true, false is delivered as true, false.
     */
    override fun observeEnabled(): Observable<Boolean> =
        stateSubject
            .distinctUntilChanged()
            .skipWhile { !it }

    override fun setServerEnabled(isEnabled: Boolean) {
        // A call that changes nothing is silently ignored.
        if (serverEnabled.compareAndSet(!isEnabled, isEnabled)) {
            log.logInfo("Server ${if (isEnabled) "enable" else "disable"} called")
            stateSubject.onNext(isEnabled())
        }
    }

    override fun isEnabled(): Boolean =
        isClientEnabled() && isServerEnabled()
}
