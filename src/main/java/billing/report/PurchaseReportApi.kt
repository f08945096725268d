/*
 * Uploads stored, unconsumed purchase lists to a validation server and marks each one consumed
 * after a successful upload. reportPurchases first waits for ad IDs, then follows the storage
 * stream on the io scheduler, handing each list to a new PurchaseReportRequest one at a time.
 * Upload and stream errors are swallowed, so the returned Completable does not fail.
 */
package billing.report

import adid.AdIdProvider
import android.content.Context
import billing5.PurchaseStorage
import com.lorrafen.billing.web.PurchaseInfoSerializer
import com.lorrafen.web.utils.DeviceInfoSerializer
import app.device.DeviceInfo
import app.ext.isDebuggable
import billing3.BillingModule
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import network.BaseNetworkChecker
import network.ConnectionManager
import okhttp3.OkHttpClient

internal class PurchaseReportApi(
    context: Context,
    connectionManager: ConnectionManager,
    private val settings: PurchaseStorage
) : BaseNetworkChecker(context, connectionManager) {

    private val httpClient: OkHttpClient = connectionManager.httpClient
    private val deviceInfoSerializer = DeviceInfoSerializer(DeviceInfo(context))
    private val purchaseInfoSerializer = PurchaseInfoSerializer()
    /**
     * Debuggable builds post to the test host.
     */
    private val validatorUrl = "https://${ if (context.isDebuggable) "test-" else ""}store.validator.example/validator"

    /**
     * Waits for the required IDs, then sends each stored purchase list while the network is available
     * and consumes it once the server accepted it
     */
    fun reportPurchases(): Completable {
        BillingModule.logInfo("Call reportApi")
        // Lists emitted while the network is down are dropped here and not retried until storage
        // emits again; concatMap waits for each upload to end before starting the next.
        val reportCompletable = settings.unconsumedStream
            .filter { connectionManager.isNetworkAvailable() }
            .observeOn(Schedulers.io())
            .concatMap { purchases ->
                BillingModule.logInfo("ReportApi. Sending $purchases")
                PurchaseReportRequest(httpClient, validatorUrl, purchaseInfoSerializer, deviceInfoSerializer)
                    .uploadPurchases(purchases)
                    .doOnComplete {
                        BillingModule.logInfo("ReportApi. Sending complete. Saving")
                        // Runs only on a 2xx reply; a failed upload is turned into completion
                        // below, so its purchases stay unconsumed.
                        settings.consumePurchases(purchases)
                    }
                    .onErrorComplete()
                    .toFlowable<Unit>()
            }
            .ignoreElements()
            .onErrorComplete()
            .doOnComplete { BillingModule.logInfo("ReportApi onComplete") }
        // Nothing is read from storage until waitForAdIds completes.
        return AdIdProvider.getWithContext(context).waitForAdIds()
            .doOnComplete { BillingModule.logInfo("Required IDs found") }
            .andThen(reportCompletable)
    }
}
