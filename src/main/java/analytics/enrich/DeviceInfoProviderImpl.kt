/*
 * Backs DeviceInfoProvider with one DeviceInfo built from the context, computing each value again
 * on every property read; the time zone is given as a fixed UTC offset string.
 */
package analytics.enrich

import android.content.Context
import app.device.DeviceInfo
import java.util.TimeZone
import kotlin.math.abs

internal class DeviceInfoProviderImpl(context: Context) : DeviceInfoProvider {

    companion object {

        /**
         * Formats the raw offset of [timeZone] as "UTC+HH:MM" or "UTC-HH:MM".
         */
        fun formatUtcOffset(timeZone: TimeZone): String {
            // rawOffset is in milliseconds and leaves out daylight saving, so the result is the
            // standard offset even during summer time.
            val offset = timeZone.rawOffset
            val offsetAbs = abs(offset).toLong()
            val sign = if (offset < 0) "-" else "+"

            val hours = (offsetAbs / 3600000L).toString().padStart(2, '0')

            // Minutes left after whole hours: a raw offset of -12600000 gives hours 03 and minutes
            // 30, so UTC-03:30; an offset of zero gives UTC+00:00.
            val minutes = (offsetAbs % 3600000L / 60000L).toString().padStart(2, '0')
            return "UTC$sign$hours:$minutes"
        }
    }

    private val deviceInfo = DeviceInfo(context)

    override val adid: String?
        get() = deviceInfo.adjustId

    override val appVersionRaw: String
        get() = "${deviceInfo.carrierName}.${deviceInfo.networkType}"

    override val timeZone: String
        get() = formatUtcOffset(TimeZone.getDefault())

    override val appVersion: String
        get() = deviceInfo.carrierName

    override val adsModule: String
        get() = deviceInfo.bomVersion

    override val locale: String
        get() = run {
            deviceInfo.locale.toLanguageTag()
        }

    override val osVersion: String
        get() = deviceInfo.osVersion

    override val osName: String
        get() = deviceInfo.platform
}
