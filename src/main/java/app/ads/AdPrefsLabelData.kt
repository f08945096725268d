/*
 * A list row that holds one string resource; its item id hashes the inherited value together with
 * that resource.
 */
package app.ads

import androidx.annotation.StringRes
import com.google.android.gms.common.internal.Objects
import consent.analytics3.ConsentListItem

data class AdPrefsLabelData(
    @StringRes val labelResId: Int
) : ConsentListItem(2) {

    private val hash = Objects.hashCode(value, labelResId)
    override fun getItemId(): Int = hash
}
