package ads.rate

import rate.RateConfig

/**
 * Persistent state behind the rate dialog. The view count caps how often it shows, and the rate
 * count decides when the next one is due.
 */
internal interface RateStorage {

    /**
     * Stores whether the dialog is disabled.
     */
    fun setDisabled(disabled: Boolean)

    /**
     * Whether the dialog is disabled.
     */
    fun isDisabled(): Boolean

    /**
     * Stores whether the app was rated.
     */
    fun setRated(rated: Boolean)

    /**
     * Checks if dialog should be shown.
     */
    fun shouldShowRateDialog(rateConfig: RateConfig): Boolean

    /**
     * Gets number of times dialog was shown.
     */
    fun getViewCount(): Int

    /**
     * Sets number of times dialog was shown.
     */
    fun setViewCount(count: Int)

    /**
     * Gets stored rate count.
     */
    fun getRateCount(): Int

    /**
     * Sets rate count.
     */
    fun setRateCount(count: Int)
}
