/*
 * Pairs a dialog style with a frequency; createWithFrequency sets the style to UNDEFINED and keeps
 * only the frequency.
 */
package consent6

import app.sync.EasyPrivacyStyle

data class PrivacyChangeState(
    val showPrivacyDialogStyle: EasyPrivacyStyle,
    val frequency: Int
) {
    companion object {
        fun createWithFrequency(frequency: Int): PrivacyChangeState {
            return PrivacyChangeState(EasyPrivacyStyle.UNDEFINED, frequency)
        }
    }
}
