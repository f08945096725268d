package banner

/**
 * Anything holding an ad that must be released: banners, interstitials, rewarded ads.
 */
interface BannerView2 {
    fun destroy()
}
