package consent.settings

import com.f2prateek.rx.preferences2.Preference

/**
 * A container to hold agreement's information about user consents.
 */
interface ConsentSettings<ConsentState : HeaderItem> {

    /**
     * Each getter returns a stored preference that the caller reads or writes.
     */
    fun getLastModifiedTimestamp(): Preference<Long>

    fun getState(): Preference<ConsentState>

    fun getFirstModifiedTimestamp(): Preference<Long>

}
