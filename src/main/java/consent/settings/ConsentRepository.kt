package consent.settings

import io.reactivex.rxjava3.core.Observable

/**
 * A consent settings to store and read all collected data about user consent state.
 */
interface ConsentRepository<ConsentState : HeaderItem> {

    /**
     * Whether consent has been given.
     */
    fun hasConsentGiven(): Boolean

    /**
     * Last modified timestamp to store new consents data update time.
     */
    fun getLastModifiedTimestamp(): Long

    /**
     * Meta info about user consents status.
     */
    fun getState(): ConsentState

    /**
     * Emits whenever the state is updated.
     */
    val changes: Observable<Unit>

    /**
     * Stores the new state and updates the modification timestamps.
     */
    fun setState(value: ConsentState)

}
