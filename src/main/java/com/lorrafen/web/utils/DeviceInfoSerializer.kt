/*
 * Turns a DeviceInfo into a flat JSON object of string-keyed properties. toJsonObject builds a
 * Gson instance with this serializer registered for DeviceInfo and converts the held instance.
 * serialize copies the pairs from buildParams into a new JsonObject. Device, screen, locale,
 * identifier and app fields go under fixed keys, and "source" is always "launch".
 */
package com.lorrafen.web.utils

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import app.device.DeviceInfo
import java.lang.reflect.Type

internal class DeviceInfoSerializer(private val deviceInfo: DeviceInfo) : JsonSerializer<DeviceInfo> {

    override fun serialize(
        info: DeviceInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            // Entries go in through addProperty in the map's insertion order, so the output keys
            // follow the order written in buildParams.
            buildParams(info).forEach { (key, value) ->
                addProperty(key, value)
            }
        }
    }

    fun toJsonObject(): JsonObject {
        val gson = GsonBuilder().registerTypeAdapter(DeviceInfo::class.java, this).serializeNulls().create()
        // asJsonObject throws IllegalStateException when the produced tree is not a JSON object.
        return gson.toJsonTree(deviceInfo).asJsonObject
    }

    /**
     * The three identifier fields become an empty string when null, so those keys always carry a
     * string. locale, limitAdTracking, utcOffset and sessionId are turned into text with
     * toString(), so a numeric value such as 3 is sent as "3".
     */
    private fun buildParams(deviceInfo: DeviceInfo) = mapOf(
        "source" to "launch",
        "devicetype" to deviceInfo.deviceType,
        "device_codename" to deviceInfo.device,
        "device_brand" to deviceInfo.brand,
        "device_manufacturer" to deviceInfo.manufacturer,
        "device_model" to deviceInfo.model,
        "resolution_app" to deviceInfo.screenResolution,
        "resolution_real" to deviceInfo.screenSize,
        "platform" to deviceInfo.platform,
        "os_version" to deviceInfo.osVersion,
        "locale" to deviceInfo.locale.toString(),
        "google_ad_id" to (deviceInfo.advertisingId ?: ""),
        "instance_id" to (deviceInfo.firebaseInstanceId ?: ""),
        "adid" to (deviceInfo.adjustId ?: ""),
        "app_id" to deviceInfo.packageName,
        "app_version" to deviceInfo.carrierName,
        "limited_ad_tracking" to deviceInfo.limitAdTracking.toString(),
        "utc_offset" to deviceInfo.utcOffset.toString(),
        "app_version_code" to deviceInfo.networkType,
        "device_density_code" to deviceInfo.densityBucket,
        "device_density" to deviceInfo.densityDpi,
        "ads_version" to deviceInfo.bomVersion,
        "webview_package" to deviceInfo.bundleId,
        "webview_version" to deviceInfo.appVersion,

        "s_cnt" to deviceInfo.sessionId.toString(),
        "installer" to deviceInfo.networkOperator,
    )
}
