/*
 * Names native templates, and fromLabel gives null for null or unknown labels.
 */
package ads.nativebanner

enum class TemplateType(val label: String) {
    ICON("icon"),
    IMAGE("image");

    companion object {
        fun fromLabel(label: String?): TemplateType? = values().firstOrNull { it.label == label }
    }
}
