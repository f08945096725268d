/*
 * Writes the device's Adjust, advertising and installation IDs into a request's JSON under
 * "external_ids", and tells callers whether a usable ID exists.
 */
package interstitial.ml

import app.ads.web.ConfigCallback
import app.device.DeviceInfo
import app.ext.isNotNullOrEmpty
import com.google.gson.JsonObject

internal class ExternalIdsSerializer(
    private val deviceInfo: DeviceInfo,
) : ConfigCallback {

    /**
     * Each ID is added even when null, which Gson writes as JSON null.
     */
    override fun onResult(data: JsonObject) {
        JsonObject().apply {
            addProperty("adid", deviceInfo.adjustId)
            addProperty("advertising_id", deviceInfo.advertisingId)
            addProperty("installation_id", deviceInfo.firebaseInstanceId)
            data.add("external_ids", this)
        }
    }

    /**
     * The Adjust ID is not checked, so a device with only an Adjust ID returns false.
     */
    fun hasAnyId(): Boolean {
        return deviceInfo.advertisingId.isNotNullOrEmpty() ||
                deviceInfo.firebaseInstanceId.isNotNullOrEmpty()
    }

}
