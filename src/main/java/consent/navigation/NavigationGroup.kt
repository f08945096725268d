package consent.navigation

/**
 * Used by closeGroup. Screens mapped to no group never match any value.
 */
internal enum class NavigationGroup {
    CONSENT, //Consent pages, advertising preferences, partners
    BROWSER, //In-app browser
    PRIVACY_SETTINGS //Privacy settings
}
