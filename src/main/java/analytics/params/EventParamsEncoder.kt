/*
 * Packs a fixed, ordered list of device and context parameters into one integer bit key. It
 * encodes that key with an IntByteEncoder and stores the result in the event bundle under "ep_i".
 * An enabled flag is seeded from config and kept current by a config subscription. It decides only
 * whether each parameter's own bundle entry is kept; the packed key is always written.
 */
package analytics.params

import analytics.params2.ConnectionTypeParam
import analytics.params2.DeviceTypeParam
import analytics.params2.EventParam
import analytics.params2.InstallerParam
import analytics.params2.LimitAdParam
import analytics.params2.LocaleParam
import analytics.params2.MediationParam
import analytics.params2.OsNameParam
import analytics.params2.PersonalizedAdsParam
import analytics.params2.TimezoneParam
import android.os.Bundle
import config5.EtsConfigSource
import encoding.Base64IntEncoder
import encoding.IntByteEncoder

internal class EventParamsEncoder(
    configManager: EtsConfigSource,
    private val base64Encoder: IntByteEncoder = Base64IntEncoder()
) {

    private var enabled = configManager.getConfig().isGeneralParamsSendingEnabled

    /**
     * List order sets the bit layout: the first parameter ends up in the highest bits, so
     * reordering changes every encoded key.
     */
    private val parameters = listOf<EventParam>(
        DeviceTypeParam(),
        ConnectionTypeParam(),
        OsNameParam(),
        PersonalizedAdsParam(),
        LimitAdParam(),
        LocaleParam(),
        TimezoneParam(),
        InstallerParam(),
        MediationParam()
    )

    init {
        configManager.observeConfig()
            .subscribe { config ->
                enabled = config.isGeneralParamsSendingEnabled
            }
    }

    fun encodeEventParams(eventName: String, data: Bundle): Bundle {
        // The flag is read once so a config change mid-loop cannot treat parameters of the same
        // event differently.
        val isEnabled = enabled
        var key = 0
        var bitsCount = 0

        parameters.forEach { param ->
            key = (key shl param.bitWidth) or (param.encodeBundle(data))
            bitsCount += param.bitWidth
            if (!isEnabled) {
                // Removal happens after encodeBundle has read the bundle, so the packed key still
                // carries the value.
                data.remove(param.paramName)
            }
        }

        data.putString("ep_i", base64Encoder.encode(key, bitsCount))
        return data
    }

}
