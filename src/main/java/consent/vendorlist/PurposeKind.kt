/*
 * Separates regular purposes, special purposes and features into distinct categories.
 */
package consent.vendorlist

enum class PurposeKind {
    /**
     * Regular purpose.
     */
    PURPOSE,

    SPECIAL_PURPOSE,

    FEATURE,
}
