/*
 * Pairs a banner height in px with the adaptive type that produced it.
 */
package app.banner

data class BannerHeightResult(
    val height: Int,
    val adaptiveType: AdaptiveType
)
{
    override fun toString(): String =
        "BannerHeightResult(height=$height, adaptiveType=$adaptiveType)"
}
