package billing.report

import adid.AdIdProvider
import android.content.Context
import billing5.PurchaseStorage
import com.lorrafen.billing.web.PurchaseInfoSerializer
import com.lorrafen.web.utils.DeviceInfoSerializer
import app.device.DeviceInfo
import app.ext.isDebuggable
import billing3.BillingModule
import lv.b_2
import mw.a_2
import network.BaseNetworkChecker
import network.ConnectionManager
import okhttp3.OkHttpClient

internal class PurchaseReportApi(
    context: Context,
    connectionManager: ConnectionManager,
    private val settings: PurchaseStorage
) : BaseNetworkChecker(context, connectionManager) {

    /**
     * Shares the connection manager's client, so its settings apply to these uploads.
     */
    private val httpClient: OkHttpClient = connectionManager.httpClient
    private val deviceInfoSerializer = DeviceInfoSerializer(DeviceInfo(context))
    private val purchaseInfoSerializer = PurchaseInfoSerializer()
    /**
     * Debuggable builds post to the "test-" host; all other builds post to the plain host.
     */
    private val validatorUrl = "https://${ if (context.isDebuggable) "test-" else ""}store.validator.example/validator"

    /**
     * Waits for the required IDs, then sends each stored purchase list while the network is available
     * and consumes it once the server accepted it
     */
    fun reportPurchases(): b_2 {
        BillingModule.logInfo("Call reportApi")
        val reportCompletable = settings.getUnconsumedStream()
            .t { connectionManager.isNetworkAvailable }
            .G(a_2.c())
            .o { purchases ->
                BillingModule.logInfo("ReportApi. Sending $purchases")
                // A new request object is built for each stored list. The client and serializers
                // are shared.
                PurchaseReportRequest(httpClient, validatorUrl, purchaseInfoSerializer, deviceInfoSerializer)
                    .uploadPurchases(purchases)
                    .m {
                        BillingModule.logInfo("ReportApi. Sending complete. Saving")
                        // Runs in the chain after uploadPurchases, so consumption follows the
                        // server's reply rather than preceding the send.
                        settings.consumePurchases(purchases)
                    }
                    .s()
                    .i()
            }
            .D()
            .s()
            .m { BillingModule.logInfo("ReportApi onComplete") }
        // The report chain is attached after the ad ID wait instead of being returned on its own.
        return AdIdProvider.getInstance().waitForAdIds()
            .m { BillingModule.logInfo("Required IDs found") }
            .e(reportCompletable)
    }
}
