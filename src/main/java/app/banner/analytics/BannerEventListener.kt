package app.banner.analytics

/**
 * Receives a banner's click and impression, once the ad reports them.
 */
interface BannerEventListener {
    fun reportClick()

    fun reportImpression()
}
