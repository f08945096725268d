package waterfall

/**
 * Waterfall network result.
 */
data class WaterfallNetworkAttempt(
    val networkName: String,
    val networkPlacement: String,
    val cpm: Double,
    val isSuccess: Boolean,
    val delta: Long,
)
