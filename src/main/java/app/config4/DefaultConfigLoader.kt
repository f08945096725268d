/*
 * Supplies the bundled default configuration text from the app's assets, choosing a
 * tablet-specific asset on tablets. Construction checks at once that the asset can be opened and
 * reports a severe log entry plus a crash record if not. ensureDefaultConfig checks again and
 * reads the whole file inside a Single.
 */
package app.config4

import android.content.Context
import app.analytics3.CrashReporter
import app.ext.isTablet
import app.ext.readText
import config2.ConfigModule
import java.io.IOException
import java.io.InputStream
import io.reactivex.rxjava3.core.Single

class DefaultConfigLoader(private val context: Context) {

    private val configFileName: String = if (context.isTablet) "config_tablet" else "config"

    init {
        verifyDefault()
    }

    //Check if default configs file is present in assets
    private fun verifyDefault() {
        try {
            if (!isAssetAvailable(configFileName)) {
                reportError("Default config is missing")
            }
        } catch (ignored: Exception) {
            reportError("Default config check error")
        }
    }

    /**
     * Opening the asset is the check itself; the stream is closed in finally either way. Only
     * IOException maps to false, and any other exception reaches the catch in verifyDefault.
     */
    private fun isAssetAvailable(fileName: String): Boolean {
        var inputStream: InputStream? = null
        return try {
            inputStream = context.assets.open(fileName)
            true
        } catch (e: IOException) {
            false
        } finally {
            inputStream?.close()
        }
    }

    private fun reportError(errorText: String) {
        ConfigModule.logSevere(errorText)
        CrashReporter.recordException2(IllegalStateException("ConfigModule. $errorText"))
    }

    @Throws(IOException::class)
    private fun readDefaultFile(): String {
        val inputStream = context.assets.open(configFileName)
        return inputStream.readText()
    }

    fun ensureDefaultConfig(): Single<String> {
        ConfigModule.logFine("Default config read from $configFileName")
        // filter turns this into a Maybe, so a missing asset leaves it empty and toSingle() errors
        // with NoSuchElementException; an IOException from the read also becomes the Single's
        // error. The log line above runs on each call, not on subscription.
        return Single.just(configFileName)
            .filter { fileName -> isAssetAvailable(fileName) }
            .toSingle()
            .map { readDefaultFile() }

    }
}
