package rewarded

import eventlog.AdEventLogger

/**
 * Every method, flush included, discards its input, so cross-promo rewarded ads built with this
 * logger record no placement events.
 */
internal class EmptyPlacementLogger : AdEventLogger {
    override fun onPlaying(placement: String) {
        // no op
    }

    override fun onClicked(placement: String) {
        // no op
    }

    override fun onPlaybackError(placement: String) {
        // no op
    }

    override fun onCompleted(placement: String) {
        // no op
    }

    override fun onClosed(placement: String) {
        // no op
    }

    override fun logEvent(name: String) {
        // no op
    }

    override fun onExpired() {
        // no op
    }
}
