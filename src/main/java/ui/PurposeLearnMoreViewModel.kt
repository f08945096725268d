/*
 * Builds the rows for a purpose's learn-more screen and exposes them as LiveData. When the view
 * model is created, it assembles the list off the main thread: a name header, the description, and
 * any illustrations. Then, depending on the purpose kind, it adds a count header followed by one
 * row per partner whose records reference this purpose. The list is computed once from the
 * constructor data, and nothing rebuilds it later.
 */
package ui

import consent.analytics3.AnalyticsListState
import consent.analytics3.ConsentListItem
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.ui.BaseViewModel
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import consent6.ConsentStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import consent.navigation2.ConsentNavigator
import app.strings.StringProvider
import consent.vendorlist.PurposeKind

internal class PurposeLearnMoreViewModel(
    private val purposeData: PurposeData,
    private val resourceProvider: StringProvider,
    private val adPrefsCache: AnalyticsListState,
    navigator: ConsentNavigator,
) : BaseViewModel<ConsentNavigator>(navigator) {

    /**
     * Holds no value until the build in init finishes, so observers receive the whole list in a
     * single update.
     */
    private val _items = MutableLiveData<List<ConsentListItem>>()
    val liveItems: LiveData<List<ConsentListItem>> get() = _items

    init {
        // withContext runs the filtering and string lookups on Dispatchers.Default. The result is
        // assigned back on viewModelScope's main dispatcher, where setting LiveData.value is
        // allowed. If the scope is cleared first, nothing is assigned.
        viewModelScope.launch {
            _items.value = withContext(Dispatchers.Default) {
                buildItems(purposeData)
            }
        }
    }

    /**
     * Rows come in this order: name header, description, then (when illustrations exist) a
     * translated header plus one text row each, then the partner section. Example: 2
     * illustrations, 3 partners listing the purpose and 1 partner with it as legitimate interest
     * give 2 + 3 + 4 + 2 = 11 rows.
     */
    private fun buildItems(
        purposeData: PurposeData,
    ): MutableList<ConsentListItem> {

        val items: MutableList<ConsentListItem> = mutableListOf()

        // Header.
        items += PurposeLearnMoreHeaderData(
            text = purposeData.name,
        )

        // Description.
        items += PurposeLearnMoreTextData(
            text = purposeData.description,
        )

        // Illustrations.
        if (purposeData.illustrations.isNotEmpty()) {
            items += PurposeLearnMoreHeaderData(
                text = resourceProvider.getString(ConsentStrings.illustrationsHeader),
            )

            items += purposeData.illustrations.map {
                PurposeLearnMoreTextData(it)
            }
        }

        // Partner lists.
        when (purposeData.purposeType) {
            // Partners are matched with contains, so selection relies on PurposeData equality. The
            // same partner can appear in both the allowed list and the legitimate-interest list.
            PurposeKind.PURPOSE -> {
                // Allowed partners.
                val allowedPartners = adPrefsCache.partnerRecords
                    .filter { it.purposes.contains(purposeData) }

                // The header's count is passed as a string format argument, and the header is
                // added even when the count is zero.
                items += PurposeLearnMoreHeaderData(
                    text = resourceProvider.getStringFormatted(
                        resId = ConsentStrings.purposeVendorsHeader,
                        formatArgs = *arrayOf(allowedPartners.size.toString())
                    )
                )

                items += allowedPartners
                    .map {
                        // Consent state for this list is read from consentManager by vendor id.
                        PurposeLearnMoreVendorItemData(
                            vendorId = it.id,
                            name = it.name,
                            hasConsent = adPrefsCache.consentManager[it.id],
                        )
                    }

                // Legitimate interest partners.
                val legIntPartners = adPrefsCache.partnerRecords
                    .filter { it.legIntPurposes.contains(purposeData) || it.flexiblePurposes.contains(purposeData) }

                // A partner that lists the purpose both as legitimate interest and as flexible is
                // counted and shown once, since the filter makes a single pass over the records.
                items += PurposeLearnMoreHeaderData(
                    text = resourceProvider.getStringFormatted(
                        resId = ConsentStrings.legIntVendorsHeader,
                        formatArgs = *arrayOf(legIntPartners.size.toString())
                    )
                )

                items += legIntPartners
                    .map {
                        // Unlike the allowed list, these rows take their state from
                        // consentPreferences.
                        PurposeLearnMoreVendorItemData(
                            vendorId = it.id,
                            name = it.name,
                            hasConsent = adPrefsCache.consentPreferences[it.id],
                        )
                    }
            }

            PurposeKind.SPECIAL_PURPOSE -> {
                val specPurposePartners = adPrefsCache.partnerRecords
                    .filter { it.specialPurposes.contains(purposeData) }

                items += PurposeLearnMoreHeaderData(
                    text = resourceProvider.getStringFormatted(
                        resId = ConsentStrings.specialPurposeVendorsHeader,
                        formatArgs = *arrayOf(specPurposePartners.size.toString())
                    )
                )

                items += specPurposePartners
                    .map {
                        // Special-purpose and feature rows pass no consent state and leave
                        // hasConsent at its default.
                        PurposeLearnMoreVendorItemData(
                            vendorId = it.id,
                            name = it.name,
                        )
                    }
            }

            PurposeKind.FEATURE -> {
                val featurePartners = adPrefsCache.partnerRecords
                    .filter { it.features.contains(purposeData) }

                items += PurposeLearnMoreHeaderData(
                    text = resourceProvider.getStringFormatted(
                        resId = ConsentStrings.featureVendorsHeader,
                        formatArgs = *arrayOf(featurePartners.size.toString())
                    )
                )

                items += featurePartners
                    .map {
                        PurposeLearnMoreVendorItemData(
                            vendorId = it.id,
                            name = it.name,
                        )
                    }
            }

            else -> Unit
        }

        // Any other purpose kind gets no partner section, so its list ends after the description
        // or illustrations.
        return items
    }
}
