/*
 * Fetches the Google advertising id on the IO dispatcher, blocking that thread until the source
 * answers; any thrown error is logged as a warning and becomes null.
 */
package app.session

import adid.AdIdSource
import lanvitec.log.LanviTecLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdvertisingIdProviderImpl(private val identification: AdIdSource) : AdvertisingIdProvider {

    override suspend fun getId(): String? = withContext(Dispatchers.IO) {
        try {
            identification.googleAdId.blockingGet()
        } catch (e: Throwable) {
            LanviTecLog.logWarning("Unable to fetch advertisingId: ${e.message}")
            null
        }
    }
}
