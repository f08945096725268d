package ads.loader

import com.lorrafen.ads.controller.rewarded.RewardedController
import waterfall.WaterfallInfo

/**
 * Outcome of one rewarded load from a provider, with the waterfall analytics of the request when
 * the provider reports one.
 */
internal sealed class AdResult(val analyticsData: WaterfallInfo?) {

    class Success(val ad: RewardedController, analyticsData: WaterfallInfo? = null) : AdResult(analyticsData) {
        override fun toString(): String = "Success: ${ad.getImpressionData().network.value}"
    }

    class Failure(val error: String, analyticsData: WaterfallInfo? = null) : AdResult(analyticsData) {
        override fun toString(): String = "Fail: $error"
    }
}
