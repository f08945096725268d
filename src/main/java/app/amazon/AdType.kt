/*
 * Lists the four ad formats that DtbAdSizeFactory maps to Amazon ad sizes.
 */
package app.amazon

enum class AdType {
    BANNER,
    INTERSTITIAL_STATIC,
    INTERSTITIAL_VIDEO,
    REWARDED
}
