package consent.settings

import yn.f_2

/**
 * A container to hold agreement's information about user consents.
 */
internal interface ConsentSettings<ConsentState : HeaderItem> {

    /**
     * Each getter returns a stored preference that the caller reads or writes.
     */
    fun getLastModifiedTimestamp(): f_2<Long>

    fun getState(): f_2<ConsentState>

    fun getFirstModifiedTimestamp(): f_2<Long>

}
