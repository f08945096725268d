/*
 * Creates PurposeLearnMoreViewModel with the navigator and PurposeData given here, so the view
 * model has its purpose before its init starts parsing.
 */
package com.lorrafen.consent2.ui.adpreferences.purposelearnmore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import navigator.PartnersNavigator

internal class PurposeLearnMoreViewModelFactory(
    private val navigator: PartnersNavigator,
    private val purposeData: PurposeData
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // isAssignableFrom also accepts a supertype of PurposeLearnMoreViewModel; any other class
        // throws.
        modelClass.isAssignableFrom(PurposeLearnMoreViewModel::class.java) ->
            (PurposeLearnMoreViewModel(purposeData, navigator) as T)
        else -> throw IllegalArgumentException("Unknown ViewModel class")
    }
}
