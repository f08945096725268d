/*
 * Repository over ConsentSettings. setState stores the state, sets the first-modified time only
 * once, updates the last-modified time on every call and then notifies subscribers.
 */
package consent.settings

import io.reactivex.rxjava3.subjects.PublishSubject
import util.time.Clock
import com.f2prateek.rx.preferences2.Preference

internal abstract class BaseConsentRepository<ConsentState : HeaderItem>(
    private val settings: ConsentSettings<ConsentState>,
    private val calendar: Clock
) : ConsentRepository<ConsentState> {

    private val stateChanges = PublishSubject.create<Unit>()

    private val statePreference: Preference<ConsentState> = settings.getState()

    /**
     * A PublishSubject does not replay, so subscribers see only updates made after they subscribe.
     */
    override val changes: PublishSubject<Unit> = stateChanges

    protected fun emitUpdate() {
        stateChanges.onNext(Unit)
    }

    override fun getLastModifiedTimestamp(): Long = settings.getLastModifiedTimestamp().get()

    override fun getState(): ConsentState = statePreference.get()

    override fun setState(value: ConsentState) {
        // One clock reading serves both timestamps, so on the first save they are equal.
        val currentTime = calendar.currentTimeMillis
        statePreference.set(value)

        var startTimeNotSet = !settings.getFirstModifiedTimestamp().isSet
        if (startTimeNotSet) {
            settings.getFirstModifiedTimestamp().set(currentTime)
        }

        settings.getLastModifiedTimestamp().set(currentTime)
        emitUpdate()
    }

}
