/*
 * Holds one immutable events-collection config and a Builder that starts from fixed defaults and
 * corrects out-of-range values when building. Callers set only the fields they need and then call
 * build. Value equality over all five fields lets the repository's distinctUntilChanged drop
 * repeated configs.
 */
package config5

internal class EtsConfigImpl(
    private val enabled: Boolean,
    override val eventLifetimeDays: Int,
    override val batchTimeThresholdSeconds: Long,
    override val batchThresholdCount: Int,
    private val generalParamsSendingEnabled: Boolean,
) : EtsConfig {

    override val isEnabled: Boolean
        get() = enabled

    override val isGeneralParamsSendingEnabled: Boolean
        get() = generalParamsSendingEnabled

    /**
     * The Builder enables collection by default, whereas EtsConfig.createDefault turns it off
     * explicitly. build writes corrected values back into the builder's own fields, so a later
     * build on the same builder starts from those values.
     */
    internal class Builder {
        //Default config data
        private var enabled: Boolean = true
        private var eventLifetimeDays: Int = 20
        private var batchTimeThresholdSeconds: Long = 60L
        private var batchThresholdCount: Int = 50
        private var generalParamsSendingEnabled: Boolean = true

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun setEventLifetimeDays(eventLifetimeDays: Int): Builder {
            this.eventLifetimeDays = eventLifetimeDays
            return this
        }

        fun setBatchTimeThresholdSeconds(batchTimeThresholdSeconds: Long): Builder {
            this.batchTimeThresholdSeconds = batchTimeThresholdSeconds
            return this
        }

        fun setBatchThresholdCount(batchThresholdCount: Int): Builder {
            this.batchThresholdCount = batchThresholdCount
            return this
        }

        fun setGeneralParamsSendingEnabled(generalParamsSendingEnabled: Boolean): Builder {
            this.generalParamsSendingEnabled = generalParamsSendingEnabled
            return this
        }

        /**
         * Values are checked only here, and the setters accept anything.
         */
        fun build(): EtsConfig {
            //Out-of-range values fall back to the defaults
            if (eventLifetimeDays <= 0) {
                // Example: setEventLifetimeDays(0) or -3 builds with 20, while 1 is kept.
                eventLifetimeDays = 20
            }
            if (batchThresholdCount < 25) {
                // Counts below 25 jump to 50 rather than stopping at 25, so 24 becomes 50 and 25
                // stays 25.
                batchThresholdCount = 50
            }
            if (batchTimeThresholdSeconds < 30) {
                // Periods under 30 seconds become 60, so 29 becomes 60 and 30 stays 30.
                batchTimeThresholdSeconds = 60L
            }
            return EtsConfigImpl(
                enabled,
                eventLifetimeDays,
                batchTimeThresholdSeconds,
                batchThresholdCount,
                generalParamsSendingEnabled,
            )
        }
    }

    /**
     * Compares all five stored fields, so two separately built configs with the same values are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EtsConfigImpl) return false

        if (enabled != other.enabled) return false
        if (eventLifetimeDays != other.eventLifetimeDays) return false
        if (batchTimeThresholdSeconds != other.batchTimeThresholdSeconds) return false
        if (batchThresholdCount != other.batchThresholdCount) return false
        if (generalParamsSendingEnabled != other.generalParamsSendingEnabled) return false

        return true
    }

    /**
     * Combines the same five fields as equals using a 31 multiplier, so equal configs share a
     * hash.
     */
    override fun hashCode(): Int {
        var result = if (enabled) 1 else 0
        result = 31 * result + eventLifetimeDays
        result = 31 * result + batchTimeThresholdSeconds.hashCode()
        result = 31 * result + batchThresholdCount
        result = 31 * result + if (generalParamsSendingEnabled) 1 else 0
        return result
    }

    override fun toString(): String {
        return "EtsConfigImpl(isEnabled=$enabled, eventLifetimeDays=$eventLifetimeDays, batchTimeThresholdSeconds=$batchTimeThresholdSeconds, batchThresholdCount=$batchThresholdCount, generalParamsSendingEnabled=$generalParamsSendingEnabled)"
    }
}
