/*
 * Maps numeric privacy-notice style codes to enum values.
 */
package app.sync

enum class EasyPrivacyStyle(val code: Int) {
    UNDEFINED(-1),
    NOTIFICATION(0),
    POPUP(1),
    NATIVE(2);

    companion object EasyPrivacyStyleLookup {
        fun fromCode(code: Int?): EasyPrivacyStyle {
            // Null or unmatched codes, e.g. 7, yield NOTIFICATION rather than UNDEFINED.
            return EasyPrivacyStyle.values().firstOrNull { it.code == code } ?: NOTIFICATION
        }
    }
}
