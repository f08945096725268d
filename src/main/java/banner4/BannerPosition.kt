/*
 * Top or bottom placement, each with a text label and a horizontally centered gravity.
 */
package banner4

import android.view.Gravity

enum class BannerPosition(val label: String, val gravity: Int) {
    TOP("top", Gravity.TOP or Gravity.CENTER_HORIZONTAL),
    BOTTOM("bottom", Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL);

    companion object {
        /**
         * Matches on the enum name, not the label, so "TOP" resolves but "top" falls back to
         * BOTTOM, as does any unknown value.
         */
        fun fromValue(value: String): BannerPosition {
            return values().find { it.name == value } ?: BOTTOM
        }
    }
}
