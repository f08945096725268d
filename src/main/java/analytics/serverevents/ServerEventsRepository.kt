/*
 * Loads server events after a connection check and maps them to Event objects. flatMap starts the
 * request only after checkConnection emits, on the io scheduler, building a fresh ServerEventsApi
 * with the connection manager's client for each load.
 */
package analytics.serverevents

import analytics6.AnalyticsModule as AnalyticsLog
import android.content.Context
import app.device.DeviceInfo
import com.lorrafen.analytics.event.Event
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import network.BaseNetworkChecker
import network.ConnectionManager

internal class ServerEventsRepository(
    context: Context,
    connectionManager: ConnectionManager,
    private val deviceInfo: DeviceInfo = DeviceInfo(context),
    private val responseMapper: ServerEventsMapper = ServerEventsMapper(),
) : BaseNetworkChecker(context, connectionManager) {

    fun loadServerEvents(): Single<List<Event>> =
        checkConnection()
            .subscribeOn(Schedulers.io())
            .flatMap {
                ServerEventsApi(connectionManager.httpClient, deviceInfo)
                    .loadEvents()
            }
            .doOnError { e -> AnalyticsLog.logSevere("LoadServerEvents error: ${e.message}") }
            .map(responseMapper::map)
}
