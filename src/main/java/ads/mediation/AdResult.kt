/*
 * The outcome of a banner load: either a loaded banner or an error message. Each case carries
 * optional waterfall info, which is also exposed as the ConfigProvider config.
 */
package ads.mediation

import banner4.BannerAd
import ads.source.ConfigProvider
import waterfall.WaterfallInfo

sealed class AdResult : ConfigProvider {
    abstract val waterfallInfo: WaterfallInfo?
    override val config: WaterfallInfo? get() = waterfallInfo


    data class SuccessResult(
        val banner: BannerAd,
        override val waterfallInfo: WaterfallInfo?
    ) : AdResult() {
        override fun toString(): String {
            return "Success: ${banner.impressionData.network.value.uppercase()}"
        }
    }

    data class ErrorResult(
        val error: String,
        override val waterfallInfo: WaterfallInfo? = null
    ) : AdResult()
}
