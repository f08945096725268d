package ads.attempt

import mirevel.ControllerAttemptData

/**
 * Receives the record of one controller load cycle (every provider tried, with times and result).
 */
interface AttemptLogger {
    fun logAttempt(data: ControllerAttemptData)
}
