package app.ads

import androidx.annotation.StringRes
import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem

data class AdPrefsLabelData(
    @StringRes val labelResId: Int
) : ConsentListItem(itemType = ItemType.Label) {

    /**
     * Computed once from type and label, so equal labels share an itemId.
     */
    private val hash = Objects.hashCode(itemType, labelResId)
    override val itemId: Int
        get() = hash
}
