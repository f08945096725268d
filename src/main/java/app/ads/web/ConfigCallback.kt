/*
 * A callback that receives a configuration result as a Gson JSON object.
 */
package app.ads.web

import com.google.gson.JsonObject

interface ConfigCallback {

    fun onResult(json: JsonObject)
}
