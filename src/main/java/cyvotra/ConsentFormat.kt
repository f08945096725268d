/*
 * Builds consent display text: bulleted lines of purpose names and data-category names, plus a
 * string resource id chosen by a boolean.
 */
package cyvotra

import androidx.annotation.StringRes
import com.lorrafen.consent2.agreement.gdpr.vendorlist.DataCategoryData
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import consent6.ConsentStrings

private val bulletPatterns = listOf(Regex("\\*"), Regex("\u25cf"))

fun formatPurpose(purpose: PurposeData): String {
    return "\u2022 ${purpose.name}"
}

/**
 * Joins purpose names into a single string, one bulleted line per purpose
 */
fun formatPurposes(purposes: List<PurposeData>): String {
    if (purposes.isEmpty()) { return "" }
    return buildString {
        purposes.forEach { purpose ->
            append('•')
            append(' ')
            append(purpose.name)
            append('\n')
        }
        // Drops the newline after the last entry; the early return for an empty list keeps the
        // length at least one here.
        setLength(length - 1)
    }
}

/**
 * Joins dataCategory names into a single string, one bulleted line per category
 */
fun formatDataCategories(dataCategories: List<DataCategoryData>): String {
    if (dataCategories.isEmpty()) { return "" }
    return buildString {
        dataCategories.forEach { data ->
            append('•')
            append(' ')
            append(data.name)
            append('\n')
        }
        // Same trim as in formatPurposes, so the text never ends with a newline.
        setLength(length - 1)
    }
}

/**
 * Gives the resource id textForTrue for true and textForFalse for false.
 */
@StringRes
fun stringResOf(condition:Boolean): Int = if (condition) ConsentStrings.textForTrue else ConsentStrings.textForFalse
