/*
 * Writes the connection type and the device type into a request's JSON as the "sys" and "device"
 * sections.
 */
package interstitial.ml

import app.ads.web.ConfigCallback
import app.device.DeviceInfo
import com.google.gson.JsonObject
import network.ConnectionApi

internal class SysInfoSerializer(
    private val deviceInfo: DeviceInfo,
    private val connectionManager: ConnectionApi,
) : ConfigCallback {

    /**
     * Each call replaces any existing "sys" and "device" entries in data.
     */
    override fun onResult(data: JsonObject) {



        JsonObject().apply {
            addProperty("connection_type", connectionManager.networkType)
            data.add("sys", this)
        }

        JsonObject().apply {
            addProperty("type", deviceInfo.deviceType)
            data.add("device", this)
        }
    }

}
