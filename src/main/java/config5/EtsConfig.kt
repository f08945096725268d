package config5

interface EtsConfig {
    /**
     * Check if this config enables events collection.
     */
    val isEnabled: Boolean

    /**
     * Event saving period in days.
     */
    val eventLifetimeDays: Int

    /**
     * Batch queue time threshold check period in seconds.
     */
    val batchTimeThresholdSeconds: Long

    /**
     * Batch queue event count threshold.
     */
    val batchThresholdCount: Int

    /**
     * Check if this config enables sending user's general parameters.
     */
    val isGeneralParamsSendingEnabled: Boolean

    companion object Defaults {
        /**
         * Only collection is switched off; every other field keeps the builder defaults, so a
         * config that failed to load never enables collection.
         */
        fun createDefault(): EtsConfig {
            return EtsConfigImpl.Builder()
                .setEnabled(false)
                .build()
        }
    }
}
