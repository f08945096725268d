/*
 * An expandable group row with a nullable selection and its child purposes; its item id hashes
 * only the inherited value and id, so it stays stable when isExpanded or isSelected change.
 */
package app.ads

import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem
import consent.analytics3.ExpandableItem

data class PurposeGroupItemData(
    override var isExpanded: Boolean,
    var isSelected: Boolean?,
    val id: Int,
    val title: String,
    val description: String,
    val purposes: List<PurposeItemData>,
) : ConsentListItem(4), ExpandableItem {

    private val hash = Objects.hashCode(value, id)
    override fun getItemId(): Int = hash
}
