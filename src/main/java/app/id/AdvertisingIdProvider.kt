/*
 * Base for id providers that publish ids through a subject that replays one value. setEnabled
 * either starts the subclass's fetchId or pushes defaultId. Fetched ids pass through
 * IdUpdateHandler, which reads the enabled flag again before publishing.
 */
package app.id

import identification.Logger2
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.subjects.ReplaySubject as e_2
import io.reactivex.rxjava3.subjects.Subject as h_2

internal abstract class AdvertisingIdProvider(
    initialEnabled: Boolean = false,
    protected val defaultId: String = ""
) : IdProvider {
    protected val fetchStarted = AtomicBoolean(false)

    protected val enabled = AtomicBoolean(initialEnabled)

    /**
     * Keeps only the latest id, so a late subscriber gets it at once. Serialized because fetch
     * results and setEnabled can call onNext from different threads.
     */
    protected val idSubject: h_2<String> = e_2.createWithSize<String>(1).toSerialized()
    private val idStream: r_2<String> = idSubject.hide()

    override fun getId(): r_2<String> = idStream

    override fun setEnabled(isEnabled: Boolean) {
        // The first call always proceeds because fetchStarted flips from false; after that, a call
        // proceeds only if it changes the flag. Example: starting disabled, setEnabled(false)
        // emits defaultId once, and a repeat call does nothing.
        if (enabled.compareAndSet(!isEnabled, isEnabled) || !fetchStarted.getAndSet(true)) {
            Logger2.logger.logConfig("${javaClass.simpleName} accessible = $isEnabled")
            if (isEnabled) {
                fetchId().subscribe(IdUpdateHandler()::invoke, { error ->
                    Logger2.logger.logConfig("${javaClass.simpleName} fetch failed: $error")
                })
            } else {
                idSubject.onNext(defaultId)
            }
        }
    }

    protected abstract fun fetchId(): x_2<String>

    private inner class IdUpdateHandler : (String) -> Unit {
        override fun invoke(rawId: String) {
            onIdReceived(rawId)
        }

        private fun onIdReceived(rawId: String) {
            // Access can be turned off while a fetch is in flight, so the flag is checked again on
            // delivery.
            val id = if (!enabled.get()) {
                defaultId
            } else {
                rawId
            }
            idSubject.onNext(id)
        }
    }
}
