/*
 * createDefault returns an instance with privacy frequency 30, typed as the provider interface.
 */
package consent.config

internal data class ConsentConfigImpl(
    override val privacyFrequency: Int
) : PrivacyFrequencyProvider {
    companion object {
        fun createDefault(): PrivacyFrequencyProvider =
            ConsentConfigImpl(
                privacyFrequency = 30
            )
    }

}
