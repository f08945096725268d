package eventlog

/**
 * Receives the show events of one full-screen ad, with the placement it was shown in.
 */
interface AdEventLogger {
    fun onPlaying(placement: String)

    fun onClicked(placement: String)

    fun onPlaybackError(placement: String)

    fun onCompleted(placement: String)

    fun onClosed(placement: String)

    fun onExpired()

    /** A named event outside the usual show flow, e.g. a state fix. */
    fun logEvent(name: String)
}
