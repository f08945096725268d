package impressionid

import impression.ImpressionId

/**
 * Keeps the impression id of the ad being loaded: one id lives across load attempts until the ad
 * is shown, then the next load gets a new one.
 */
interface ImpressionIdHolder {
    val id: ImpressionId

    /** Starts a new id when none is held, else counts one more attempt on the held id. */
    fun createId()

    /** Drops the held id, so the next createId starts a new one. */
    fun clearId()
}
