/*
 * Consent screen modes with integer codes; fromCode maps null or unknown codes to DEFAULT.
 */
package navigation

internal enum class ConsentScreenMode(
    val code: Int
) {
    DEFAULT(0),
    SHOW_LEGITIMATE_INTEREST(1);

    companion object {
        fun fromCode(code: Int?): ConsentScreenMode =
            values().find { it.code == code }
                ?: DEFAULT
    }
}
