package rewarded

import logger.AdEventLogger

/**
 * Every method, flush included, discards its input, so cross-promo rewarded ads built with this
 * logger record no placement events.
 */
class EmptyPlacementLogger : AdEventLogger {
    override fun logLoaded(placement: String) {
        // no op
    }

    override fun logShown(placement: String) {
        // no op
    }

    override fun logClicked(placement: String) {
        // no op
    }

    override fun logClosed(placement: String) {
        // no op
    }

    override fun logRewarded(placement: String) {
        // no op
    }

    override fun logError(issue: String) {
        // no op
    }

    override fun flush() {
        // no op
    }
}
