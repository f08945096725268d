package consent.vendorlist

import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData

/**
 * A stack is a combination of purposes.
 *
 * @property id identifier.
 * @property name stack name.
 * @property description stack description.
 * @property purposes list of [PurposeData].
 */
internal data class StackData(
    val id: Int,
    val name: String,
    val description: String,
    val purposes: List<PurposeData>,
)
