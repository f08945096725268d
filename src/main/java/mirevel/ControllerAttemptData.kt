package mirevel

import com.lorrafen.ads.AdType
import impression.ImpressionId

/**
 * Class for storing data about one ad request attempt.
 *
 * @param adType ad type requested
 * @param impressionId controller impression session id
 * @param adProvidersData ordered list of data about each ad provider used to request an ad
 */
data class ControllerAttemptData(
    val adType: AdType,
    val impressionId: ImpressionId,
    val adProvidersData: List<AdProviderData>
) {

    class ControllerAttemptDataBuilder(
        private val adType: AdType,
        private val impressionId: ImpressionId
    ) {
        /**
         * Provider data is kept in the order addProviderData is called.
         */
        private val adProvidersData = mutableListOf<AdProviderData>()

        fun addProviderData(providerData: AdProviderData): ControllerAttemptDataBuilder {
            adProvidersData.add(providerData)
            return this
        }

        fun build(): ControllerAttemptData {
            // The built value holds a copy of the list, so data added after build does not show up in
            // earlier results.
            return ControllerAttemptData(adType, impressionId, adProvidersData.toList())
        }

    }

}
