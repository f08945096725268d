package mirevel

import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider

/**
 * Class for storing data about attempts to request ad by one provider.
 *
 * @param adProvider ad provider
 * @param adNetwork ad network demand which actually returned ad, if available
 * @param cpm expected ad cpm
 * @param startTimestamp time when one requests ad from ad provider
 * @param endTimestamp time when one received final reply from ad provider
 * @param isSuccess true if ad has been returned by provider
 * @param issue reason why ad hasn't been shown
 */
data class AdProviderData(
    val adProvider: AdProvider,
    val adNetwork: AdNetwork,
    val cpm: Double,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val isSuccess: Boolean,
    val issue: String?
) {

    /**
     * If build is called without any setters, the result has zero cpm and timestamps, isSuccess
     * false, a null issue and AdNetwork.UNKNOWN.
     */
    class AdProviderDataBuilder(private val adProvider: AdProvider) {
        private var cpm = 0.0
        private var startTimestamp: Long = 0
        private var endTimestamp: Long = 0
        private var isSuccess: Boolean = false
        private var issue: String? = null
        private var adNetwork: AdNetwork = AdNetwork.UNKNOWN

        /**
         * Each build makes a new value from the current fields, so one builder can produce several
         * snapshots as fields change.
         */
        fun build(): AdProviderData = AdProviderData(
            adProvider,
            adNetwork,
            cpm,
            startTimestamp,
            endTimestamp,
            isSuccess,
            issue
        )

        /**
         * A null network is stored as UNKNOWN, so the built data never holds a null adNetwork.
         */
        fun setAdNetwork(adNetwork: AdNetwork?): AdProviderDataBuilder {
            this.adNetwork = adNetwork ?: AdNetwork.UNKNOWN
            return this
        }

        fun setCpm(cpm: Double): AdProviderDataBuilder {
            this.cpm = cpm
            return this
        }

        fun setEndTimestamp(endTimestamp: Long): AdProviderDataBuilder {
            this.endTimestamp = endTimestamp
            return this
        }

        fun setIssue(issue: String?): AdProviderDataBuilder {
            this.issue = issue
            return this
        }

        fun setStartTimestamp(startTimestamp: Long): AdProviderDataBuilder {
            this.startTimestamp = startTimestamp
            return this
        }

        fun setSuccess(success: Boolean): AdProviderDataBuilder {
            this.isSuccess = success
            return this
        }

    }
}
