/*
 * Reads a JSON asset on the IO scheduler and parses it into an AbAutoConfig, using a Gson instance
 * that registers a custom deserializer for that type. Any exception from opening, reading or
 * parsing is logged and swallowed, so callers never see an error.
 */
package app.abtest3

import app.abtest2.AbTestModule as AbTestLog
import android.content.Context
import app.ext.readText
import com.lorrafen.abtest.autodistributor.config.AbAutoDistributorDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.rxjava3.core.Maybe as m_2

class AbAutoConfigProvider(
    private val context: Context,
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(AbAutoConfig::class.java, AbAutoDistributorDeserializer())
        .create()
) : AbConfigProvider {

    private val configPath = "sdk/ab_test.json"

    override fun load(): m_2<AbAutoConfig> =
        m_2.fromCallable<AbAutoConfig> {
            var config: AbAutoConfig? = null
            try {
                val json = context.assets.open(configPath).readText()
                config = gson.fromJson(json, AbAutoConfig::class.java)
            } catch (e: Exception) {
                AbTestLog.logFine("[AbAutoConfigProvider] Can't read config, exception: ${e.message}")
            }
            // A null here, from a failure or from Gson returning null, makes the Maybe complete
            // empty.
            config
        }.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
}
