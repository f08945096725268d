/*
 * Stamps every event with shared device and app context: version strings, ads module, a fixed SDK
 * version, the current connection id, locale, UTC offset and OS name and version, all read from
 * the providers again on each call, so changes show on the next event.
 */
package analytics.enrich

import app.ets.EtsConnection
import app.events.EtsEvent

internal class CommonParamsEnricher(
    private val connectionStateManager: EtsConnection,
    private val deviceInfoProvider: DeviceInfoProvider
) : EventEnricher {

    override fun enrich(event: EtsEvent) {
        event.params.apply {
            putString("app_version", deviceInfoProvider.appVersion)
            putString("app_version_raw", deviceInfoProvider.appVersionRaw)
            putString("ads_module", deviceInfoProvider.adsModule)
            putString("sdk_version", "1.3.0")
            putString("connection_type", connectionStateManager.connectionId)
            putString("locale", deviceInfoProvider.locale)
            putString("timezone", deviceInfoProvider.timeZone)
            putString("os_name", deviceInfoProvider.osName)
            putString("os_version", deviceInfoProvider.osVersion)
        }
    }
}
