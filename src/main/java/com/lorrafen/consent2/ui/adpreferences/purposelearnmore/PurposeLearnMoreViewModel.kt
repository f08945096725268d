/*
 * Turns a purpose's legal description into header and text rows for the learn-more list. The
 * parsing runs once, from init, on Dispatchers.Default. The result is assigned to the LiveData
 * back on viewModelScope's dispatcher, so observers get one list; if the view model is cleared
 * first, the coroutine is cancelled.
 */
package com.lorrafen.consent2.ui.adpreferences.purposelearnmore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import com.lorrafen.consent2.ui.adpreferences.common.PartnerListItem
import com.lorrafen.consent2.ui.base.BaseConsentViewModel
import formatter.PurposeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigator.PartnersNavigator

internal class PurposeLearnMoreViewModel(
    private val purposeData: PurposeData,
    navigator: PartnersNavigator
) : BaseConsentViewModel<PartnersNavigator>(navigator) {

    private val _learnMoreItemsLiveData = MutableLiveData<List<PartnerListItem>>()
    val learnMoreItemsLiveData: LiveData<List<PartnerListItem>> = _learnMoreItemsLiveData

    init {
        viewModelScope.launch {
            _learnMoreItemsLiveData.value = withContext(Dispatchers.Default) {
                parsePurposeLearnMoreItems(purposeData)
            }
        }
    }

    /**
     * Splits on the first colon, so "Store data: on device" (colon at index 10) gives header
     * "Store data:" and text "on device". Skipping colonIndex + 2 assumes one space after the
     * colon. A bullet line becomes text; a line with no colon, ending in one, or empty becomes a
     * header.
     */
    private fun parsePurposeLearnMoreItems(purposeData: PurposeData): List<PartnerListItem> {
        val items = mutableListOf<PartnerListItem>()
        PurposeFormatter.format(purposeData.legalDescription).split('\n').forEach { line ->
            when {
                line.startsWith('\u2022') ->
                    // PurposeLearnMoreTextData
                    items.add(PurposeLearnMoreTextData(line))
                else -> {
                    // Looks for a colon character
                    val colonIndex = line.indexOf(':')
                    if (colonIndex == -1 || colonIndex == line.lastIndex) {
                        // PurposeLearnMoreHeaderData without colon character
                        items.add(PurposeLearnMoreHeaderData(line))
                    } else {
                        // PurposeLearnMoreHeaderData with colon character
                        items.add(PurposeLearnMoreHeaderData(line.substring(0, colonIndex + 1)))
                        // PurposeLearnMoreTextData
                        items.add(PurposeLearnMoreTextData(line.substring(colonIndex + 2)))
                    }
                }
            }
        }

        return items
    }
}
