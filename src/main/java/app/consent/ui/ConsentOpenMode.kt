package app.consent.ui

/**
 * describes reason for opening consent flow
 * */
enum class ConsentOpenMode {
    /**
     * Default mode; start waits one second before starting consent.
     */
    NORMAL,
    UPDATE,
    PRIVACY_SETTINGS,
    TERMS,
    PRIVACY_POLICY,
    AD_PREFS,
}
