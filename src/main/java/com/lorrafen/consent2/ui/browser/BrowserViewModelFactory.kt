/*
 * Lets viewModels build a BrowserViewModel from the fragment's URL, title, navigator and resource
 * provider. A requested class that is not BrowserViewModel or one of its supertypes throws
 * IllegalArgumentException.
 */
package com.lorrafen.consent2.ui.browser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import hb.BrowserNavigator
import pb.ResourceProvider

internal class BrowserViewModelFactory(
    private val url: String,
    private val screenTitle: String,
    private val navigator: BrowserNavigator,
    private val resourceProvider: ResourceProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(BrowserViewModel::class.java)) {
            BrowserViewModel(url, screenTitle, navigator, resourceProvider) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
