/*
 * Creates BrowserViewModel with the URL, title, navigator and string provider held by the
 * fragment, which the default factory cannot supply.
 */
package app.web

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.strings.StringProvider
import navigation.BrowserNavigator

internal class BrowserViewModelFactory(
    private val url: String,
    private val screenTitle: String,
    private val navigator: BrowserNavigator,
    private val resourceProvider: StringProvider,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws instead of returning a wrong type.
        if (modelClass.isAssignableFrom(BrowserViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BrowserViewModel(url, screenTitle, navigator, resourceProvider) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
