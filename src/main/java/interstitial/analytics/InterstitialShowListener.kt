package interstitial.analytics

/**
 * Defines the callbacks fired while one loaded interstitial is shown, clicked, closed or expires.
 */
interface InterstitialShowListener {
    fun reportClick(placement: String)
    fun reportImpression(placement: String)
    fun reportViewFailed(placement: String)
    fun reportStateFix(issue: String)
    fun reportClosed(placement: String)
    fun reportExpired()

}
