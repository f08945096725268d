/*
 * Describes one boolean-consent ad partner by current name, former names, string resources and
 * policy URL, with a shorter alias.
 */
package partners

import androidx.annotation.StringRes

data class AdsBoolPartnerData(
    val name: String,
    val oldNames: Set<String>,
    @StringRes val titleResId: Int,
    @StringRes val descriptionResId: Int,
    val privacyPolicyUrl: String
)
typealias BoolPartnerData = AdsBoolPartnerData
