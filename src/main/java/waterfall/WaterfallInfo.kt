package waterfall

import com.lorrafen.ads.AdType
import impression.ImpressionId

/**
 * Container for data related to [WaterfallNetworkAttempt].
 */
data class WaterfallInfo(
    val impressionId: ImpressionId,
    val adType: AdType,
    val networkAttempts: List<WaterfallNetworkAttempt>
)
