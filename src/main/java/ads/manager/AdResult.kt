/*
 * Models the outcome of loading an ad: Success holds the interstitial, Failure holds an error
 * text, and both expose optional waterfall info as config.
 */
package ads.manager

import ads.source.ConfigProvider
import com.lorrafen.ads.controller.interstitial.Interstitial
import java.util.Locale
import waterfall.WaterfallInfo

internal sealed class AdResult : ConfigProvider {
    class Success(val interstitial: Interstitial, private val adInfo: WaterfallInfo?) : AdResult() {
        override val config: WaterfallInfo?
            get() = adInfo

        /**
         * Locale.ROOT keeps the uppercased network name the same whatever the device locale is.
         */
        override fun toString(): String {
            return "Success: ${interstitial.impressionData.network.value.uppercase(Locale.ROOT)}"
        }
    }

    class Failure(val error: String, private val adInfo: WaterfallInfo? = null) : AdResult() {
        override val config: WaterfallInfo?
            get() = adInfo

        override fun toString(): String = "Fail: $error"
    }
}
