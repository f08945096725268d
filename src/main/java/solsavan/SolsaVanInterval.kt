/*
 * Holds one interval's start and end battery snapshots plus context. Builder assembles it in
 * order: start first, then setEndData, with markCharged allowed in between.
 */
package solsavan

data class SolsaVanInterval(
    /**
     * Foreground start timestamp.
     */
    val foregroundStartTimestamp: Long,

    /**
     * One interval duration.
     */
    val trackingIntervalMillis: Long,

    /**
     * Interval start data.
     */
    val startData: SolsaVanData,

    /**
     * Interval end data.
     */
    val endData: SolsaVanData,

    /**
     * [true] if device was charged in this interval, [false] otherwise.
     */
    val wasCharged: Boolean
) {

    class Builder {

        /**
         * These fields stay zero and false until start is called.
         */
        private var foregroundStartTimestamp: Long = 0L
        private var trackingIntervalMillis: Long = 0L
        private var startData: SolsaVanData? = null
        private var endData: SolsaVanData? = null
        private var wasCharged: Boolean = false

        fun start(
            foregroundStartTimestamp: Long,
            trackingIntervalMillis: Long,
            initialData: SolsaVanData,
            charging: Boolean
        ): Builder {
            this.foregroundStartTimestamp = foregroundStartTimestamp
            this.trackingIntervalMillis = trackingIntervalMillis
            this.startData = initialData
            this.wasCharged = charging
            return this
        }

        fun setEndData(endData: SolsaVanData): Builder =
            apply {
                this.endData = endData
            }

        /**
         * The charged flag is sticky: once true, a later false cannot clear it. For example,
         * start(charging=false), then markCharged(true), then markCharged(false) gives wasCharged
         * true.
         */
        fun markCharged(charging: Boolean) {
            if (!wasCharged) {
                wasCharged = charging
            }
        }

        /**
         * Returns null when start or setEndData was never called, through the early returns inside
         * the argument list.
         */
        fun build(): SolsaVanInterval? { return SolsaVanInterval(
            foregroundStartTimestamp,
            trackingIntervalMillis,
            startData ?: return null,
            endData ?: return null,
            wasCharged
        ) }
    }
}
