/*
 * Builds a Gson JSON object for analytics from DeviceData values and optional A/B params, grouped
 * under the keys ab, app, device, external_ids and sys. Each call creates fresh objects and reads
 * the current values, so repeated calls reflect changes in the source. Booleans are sent as 1 or
 * 0, and the ab array is present even when it is empty.
 */
package app.device

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import network.ParamsProvider
import units.ByteUnit

class AnalyticsPayloadBuilder(private val deviceInfo: DeviceData, private val paramsProvider: ParamsProvider?) {
    fun buildPayload(): JsonObject {
        val appPayload = JsonObject()
        appPayload.addProperty("app_version", deviceInfo.appVersion)
        appPayload.addProperty("app_version_code", deviceInfo.appVersionCode)
        appPayload.addProperty("module_version", deviceInfo.moduleVersion)
        appPayload.addProperty("bundle_id", deviceInfo.bundleId)
        appPayload.addProperty("installer", deviceInfo.installer)
        appPayload.addProperty("s_cnt", deviceInfo.sessionCount)
        appPayload.addProperty("s_ver_cnt", deviceInfo.sessionVersionCount)

        val sysPayload = JsonObject()
        // Boolean flags are encoded as the integers 1 or 0 rather than JSON booleans; ram_is_low
        // below follows the same rule.
        sysPayload.addProperty("limited_ad_tracking", if (deviceInfo.limitAdTracking) 1 else 0)
        sysPayload.addProperty("locales", deviceInfo.locales)
        sysPayload.addProperty("os_version", deviceInfo.osVersion)
        // Sent as a string, so an offset of 5.5 hours appears as "5.5" in the JSON, not as a
        // number.
        sysPayload.addProperty("utc_offset", deviceInfo.utcOffset.toString())

        val deviceMemory = deviceInfo.memoryInfo
        val devicePayload = JsonObject()
        devicePayload.addProperty("brand", deviceInfo.brand)
        devicePayload.addProperty("codename", deviceInfo.codename)
        devicePayload.addProperty("manufacturer", deviceInfo.manufacturer)
        devicePayload.addProperty("model", deviceInfo.model)
        devicePayload.addProperty("density", deviceInfo.density)
        devicePayload.addProperty("platform", deviceInfo.platform)
        devicePayload.addProperty("type", deviceInfo.deviceType)
        devicePayload.addProperty("screen_resolution", deviceInfo.screenResolution)
        devicePayload.addProperty("ram_available", ByteUnit.BYTES.convert(deviceMemory.availableRam))
        devicePayload.addProperty("ram_total", ByteUnit.BYTES.convert(deviceMemory.totalRam))
        devicePayload.addProperty("ram_is_low", if (deviceMemory.isLowRam) 1 else 0)

        val externalIdsPayload = JsonObject()
        // Gson's addProperty stores a null string as JSON null, so an absent id still produces its
        // key, with a null value.
        externalIdsPayload.addProperty("adid", deviceInfo.adid)
        externalIdsPayload.addProperty("advertising_id", deviceInfo.advertisingId)
        externalIdsPayload.addProperty("installation_id", deviceInfo.installationId)

        val content = JsonObject()

        val abParams = JsonArray()
        // When the provider is null or returns null, nothing is added and "ab" is an empty array;
        // otherwise each entry becomes an object holding its name and group.
        paramsProvider?.getParams()?.forEach { (name, group) ->
            val abObj = JsonObject()
            abObj.addProperty("name", name)
            abObj.addProperty("group", group)
            abParams.add(abObj)
        }
        content.add("ab", abParams)

        content.add("app", appPayload)
        content.add("device", devicePayload)
        content.add("external_ids", externalIdsPayload)
        content.add("sys", sysPayload)

        return content
    }
}
