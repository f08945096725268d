/*
 * Pushes device and install properties into the analytics API once at construction, then keeps the
 * euid property current and applies segments sent by the server. The init block sets the fixed
 * values directly, while later updates go through putProperty, which removes a key rather than
 * storing null.
 */
package analytics.properties

import android.content.Context
import android.os.Build
import analytics4.AnalyticsApi
import analytics6.AnalyticsModule
import com.melvatia.drumpadmachine.R
import app.euid.EuidProvider
import app.ext.getInstallerPackageName2
import io.reactivex.rxjava3.kotlin.subscribeBy

internal class AnalyticsPropertiesReporter(
    context: Context,
    private val analyticsApi: AnalyticsApi,
    identification: EuidProvider
) {

    private var config: PropertiesConfig = PropertiesConfig.empty()

    init {
        analyticsApi.setProperty("device_codename", Build.DEVICE)
        analyticsApi.setProperty("device_brand", Build.BRAND)
        analyticsApi.setProperty("device_manufacturer", Build.MANUFACTURER)
        analyticsApi.setProperty("device_model", Build.MODEL)
        analyticsApi.setProperty(
            "device_type",
            context.getString(R.string.device_type)
        )
        analyticsApi.setProperty("installer", context.getInstallerPackageName2())
        analyticsApi.setProperty("euid", identification.euid)

        // skip(1) drops the first emitted value, so only later euid values reach putProperty and
        // overwrite the value set just above.
        identification.observeEuid()
            .skip(1)
            .subscribeBy(onNext = { putProperty("euid", it) })
    }

    /**
     * Set or remove property if it is null
     */
    private fun putProperty(key: String, value: Any?) {
        if (value != null) {
            analyticsApi.setProperty(key, value)
        } else {
            analyticsApi.removeProperty(key)
        }
    }

    fun applyConfig(newConfig: PropertiesConfig) {
        this.config = newConfig
        AnalyticsModule.logFine("Server properties received $newConfig")

        // A null segment removes the property, so a segment left over from an earlier config does
        // not stay attached to events.
        putProperty("segment", newConfig.segment)
    }
}
