package gdpr

/**
 * Implemented by GdprLinkTracker, which sends each click as one analytics event.
 */
internal interface LinkTracker {

    /**
     * Tracks a link click event.
     *
     * @param url Click link's URL.
     * @param screenName Sender screen name.
     */
    fun trackLinkClick(url: String, screenName: String)
}
