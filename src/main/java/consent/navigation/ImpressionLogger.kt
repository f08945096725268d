package consent.navigation

/** Impression events of the consent screens, one per screen shown. */
internal interface ImpressionLogger {
    fun logTermsOptionsImpression()
    fun logTermsImpression()
    fun logAdsImpression()
    fun logAdsLearnMoreImpression()
    fun logAdsPreferencesImpression()
    fun logAdsPartnersImpression()
}
