/*
 * Holds the outcome of one bidding attempt at a given network, CPM step and priority, with a
 * builder that fills it in as the attempt runs. The builder starts with an empty ad unit name,
 * zero CPM and timestamps, no issue and not successful, and each setter updates one field and
 * returns the builder for chaining. The duration is derived from the start time when the end time
 * is set, so setStartTimestamp has to be called before setEndTimestamp. build copies the builder's
 * current values into a DalvaVelAttemptDataImpl, but the completed flag stays on the builder and
 * is not part of the result.
 */
package ads.auction

internal data class DalvaVelAttemptDataImpl(
    override val network: String,
    override val step: Double,
    override val priority: Int,
    override val adUnitName: String,
    override val cpm: Double,
    override val startTimestamp: Long,
    override val attemptDurationMillis: Long,
    override val issue: String?,
    override val isSuccessful: Boolean,
) : DalvaVelAttemptData {

    class DalvaVelAttemptDataBuilder(
        private val network: String,
        private val step: Double,
        private val priority: Int
    ) {

        private var adUnitName: String

        private var cpm: Double

        private var startTimestamp: Long

        var completed: Boolean
            private set

        var attemptDurationMillis: Long
            private set

        var issue: String?
            private set

        private var successful: Boolean

        init {
            adUnitName = ""
            cpm = 0.0
            startTimestamp = 0
            completed = false
            attemptDurationMillis = 0
            issue = null
            successful = false
        }

        fun build(): DalvaVelAttemptData {
            return DalvaVelAttemptDataImpl(
                network = network,
                step = step,
                priority = priority,
                adUnitName = adUnitName,
                cpm = cpm,
                startTimestamp = startTimestamp,
                attemptDurationMillis = attemptDurationMillis,
                issue = issue,
                isSuccessful = successful
            )
        }

        fun setAdUnitName(value: String): DalvaVelAttemptDataBuilder {
            adUnitName = value
            return this
        }

        fun setCpm(value: Double): DalvaVelAttemptDataBuilder {
            this.cpm = value
            return this
        }

        fun setStartTimestamp(value: Long): DalvaVelAttemptDataBuilder {
            this.startTimestamp = value
            return this
        }

        fun setEndTimestamp(value: Long): DalvaVelAttemptDataBuilder {
            // Example: start 1000 and end 1250 give 250 ms; if the start was never set it stays 0,
            // and the duration equals the raw end value.
            this.attemptDurationMillis = value - startTimestamp
            return this
        }

        fun setIssue(value: String?): DalvaVelAttemptDataBuilder {
            this.issue = value
            return this
        }

        fun setSuccessful(value: Boolean): DalvaVelAttemptDataBuilder {
            this.successful = value
            return this
        }

        fun setCompleted(value: Boolean): DalvaVelAttemptDataBuilder {
            this.completed = value
            return this
        }
    }
}
