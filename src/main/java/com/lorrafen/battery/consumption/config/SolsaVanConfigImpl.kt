/*
 * Holds consumption tracking settings as an immutable value with field-wise equality. Its mutable
 * builder starts disabled with a five-minute interval and replaces short intervals when it builds.
 */
package com.lorrafen.battery.consumption.config

internal class SolsaVanConfigImpl(
    override val isEnabled: Boolean,
    override val trackingIntervalMillis: Long
) : SolsaVanConfig {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SolsaVanConfigImpl) return false
        if (isEnabled != other.isEnabled) return false
        if (trackingIntervalMillis != other.trackingIntervalMillis) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash. Enabled with 300000 ms gives 31 * 1 + 300000 =
        // 300031.
        var result = if (isEnabled) 1 else 0
        result = 31 * result + trackingIntervalMillis.hashCode()
        return result
    }

    override fun toString(): String {
        return "SolsaVanConfigImpl(isEnabled=$isEnabled, trackingIntervalMillis=$trackingIntervalMillis)"
    }


    internal class SolsaVanConfigImplBuilder {

        private var isEnabled: Boolean = false
        /**
         * 1000 * 60 * 5 = 300000 ms, which is five minutes.
         */
        private var trackingIntervalMillis: Long = 1000L * 60 * 5


        fun build(): SolsaVanConfig {
            // Any interval below 30 seconds, including zero or a negative value, is replaced by
            // the five-minute default rather than raised to 30 seconds. So 20000 becomes 300000,
            // while 30000 is kept. The reset is written back to the builder, so later builds see
            // it too.
            if (trackingIntervalMillis < 30_000L) {
                trackingIntervalMillis = 1000L * 60 * 5
            }

            return SolsaVanConfigImpl(
                isEnabled = isEnabled,
                trackingIntervalMillis = trackingIntervalMillis
            )
        }

        fun setEnabled(enabled: Boolean): SolsaVanConfigImplBuilder {
            this.isEnabled = enabled
            return this
        }

        fun setTrackingIntervalMillis(trackingIntervalMillis: Long): SolsaVanConfigImplBuilder {
            this.trackingIntervalMillis = trackingIntervalMillis
            return this
        }
    }
}
