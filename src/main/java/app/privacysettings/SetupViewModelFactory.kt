/*
 * Builds the privacy-settings view model on request from a ViewModelProvider, passing it the setup
 * page address and the collaborators held by this factory. create checks the requested class,
 * derives the page URL from the consent base URL and constructs the model, so the dependencies
 * travel in one constructor call.
 */
package app.privacysettings

import android.content.Context
import adid.AdIdSource
import analytics3.EventTracker
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.consent.util.ConsentUrls
import app.lanvitec.navigation.NavigationActions
import app.device.DeviceInfo
import app.reset.ApplicationCleanupManager
import app.strings.StringProvider
import app.sync.AppliesProvider
import consent6.ConsentController
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class SetupViewModelFactory(private val context: Context, private val identification: AdIdSource,
                                     private val consentManager: ConsentController,
                                     private val openSupportAction: () -> Unit,
                                     private val navigator: NavigationActions,
                                     private val logger: EventTracker,
                                     private val appliesProvider: AppliesProvider,
                                     private val resourceProvider: StringProvider,
                                     private val applicationCleanupManager: ApplicationCleanupManager,
                                     private val deviceInfo: DeviceInfo)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of PrivacySettingsViewModel, such as ViewModel
        // itself, so the unchecked cast to T holds in each accepted case.
        if (modelClass.isAssignableFrom(PrivacySettingsViewModel::class.java)) {
            // Appends "/setup" to the consent base URL and parses it with OkHttp, which throws
            // IllegalArgumentException if the result is not a valid http or https URL; toString
            // then yields the normalized form.
            val url = "${ConsentUrls.getConsentUrl(context)}/setup".toHttpUrl().toString()
            return PrivacySettingsViewModel(
                    url,
                    identification, consentManager, appliesProvider,
                    openSupportAction, logger, resourceProvider, applicationCleanupManager,
                    deviceInfo, navigator) as T
        }
        // Any other requested class ends here, with no model created.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
