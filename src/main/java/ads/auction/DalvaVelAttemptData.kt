package ads.auction

/**
 * Outcome of one post-bid attempt. attemptDurationMillis is the end time minus startTimestamp,
 * both on the same millisecond clock.
 */
internal interface DalvaVelAttemptData {

    /**
     * @return network name
     */
    val network: String

    /**
     * @return CPM step
     */
    val step: Double

    /**
     * @return auction position
     */
    val priority: Int

    /**
     * @return ad unit name
     */
    val adUnitName: String

    /**
     * @return cpm
     */
    val cpm: Double

    /**
     * @return time when loading started
     */
    val startTimestamp: Long

    /**
     * @return duration of the attempt in milliseconds
     */
    val attemptDurationMillis: Long

    /**
     * @return issue reason if exists
     */
    val issue: String?

    /**
     * @return true if the attempt was successful
     */
    val isSuccessful: Boolean
}
