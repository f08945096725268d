package impressionid

import app.logging.TaggedLogger
import impression.ImpressionId
import impression.UuidImpressionId

/**
 * ImpressionIdHolder on random UUID ids; logs each new id with the ad type's logger.
 */
class ImpressionIdHolder2(private val logger: TaggedLogger) : ImpressionIdHolder {
    private var current: ImpressionId? = null

    override val id: ImpressionId
        get() = current ?: UuidImpressionId().also { current = it }

    override fun createId() {
        val held = current
        if (held == null) {
            current = UuidImpressionId().also { logger.logFine("New impression id: $it") }
        } else {
            held.incrementAttempts()
        }
    }

    override fun clearId() {
        current = null
    }
}
