package consent.settings

import nw.d_2
import util.time.Clock
import yn.f_2

/**
 * Base for consent repositories: the state and both timestamps are read and written through
 * ConsentSettings, and every setState is announced on changes.
 */
internal abstract class BaseConsentRepository<ConsentState : HeaderItem>(
    private val settings: ConsentSettings<ConsentState>,
    private val calendar: Clock
) : ConsentRepository<ConsentState> {

    private val stateChanges = d_2.b1<Unit>()

    private val statePreference: f_2<ConsentState> = settings.getState()

    override val changes: d_2<Unit> = stateChanges

    protected fun emitUpdate() {
        stateChanges.c(Unit)
    }

    override fun getLastModifiedTimestamp(): Long = settings.getLastModifiedTimestamp().get()

    override fun getState(): ConsentState = statePreference.get()

    override fun setState(value: ConsentState) {
        val currentTime = calendar.getCurrentTimeMillis()
        statePreference.set(value)

        // The first-modified timestamp is written only if none is stored yet, so it keeps the time
        // of the first setState. On that call it equals the last-modified timestamp.
        var startTimeNotSet = !settings.getFirstModifiedTimestamp().b()
        if (startTimeNotSet) {
            settings.getFirstModifiedTimestamp().set(currentTime)
        }

        settings.getLastModifiedTimestamp().set(currentTime)
        // Emitted after all writes, so listeners read the new state and timestamps.
        emitUpdate()
    }

}
