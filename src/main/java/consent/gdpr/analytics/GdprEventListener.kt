package consent.gdpr.analytics

/** The consent screens' analytics events, as GdprEventTracker sends them. */
internal interface GdprEventListener {
    fun acceptAll()
    fun seeMore()
    fun onScreensClosed()
    fun onLatStateChanged()
    fun onConsentAppliesChanged()
    fun onEprivacyImpression()
    fun onClose()
}
