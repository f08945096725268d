/*
 * Creates PurposeLearnMoreViewModel from the navigator, strings, purpose and partner state this
 * factory holds, so that a ViewModelProvider can build a view model that needs constructor
 * arguments.
 */
package ui

import consent.analytics3.AnalyticsListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import consent.navigation2.ConsentNavigator
import app.strings.StringProvider

internal class PurposeLearnMoreViewModelFactory(
    private val navigator: ConsentNavigator,
    private val resourceProvider: StringProvider,
    private val purposeData: PurposeData,
    private val adPrefsCache: AnalyticsListState,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype request such as ViewModel. Any other class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(PurposeLearnMoreViewModel::class.java)) {
            return PurposeLearnMoreViewModel(
                purposeData,
                resourceProvider,
                adPrefsCache,
                navigator,
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
