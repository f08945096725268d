/*
 * Exposes a Play Billing client as a shared Flowable that emits the client once its connection is
 * set up. Subscribing builds a new client and starts the connection. A setup error becomes
 * onError, and a service disconnect completes the stream. Cancelling ends the connection if the
 * client is ready. The stream is shared and replayed, so concurrent subscribers reuse one
 * connection, and errors are logged before they reach subscribers.
 */
package billing8

import android.content.Context
import billing.BillingException
import billing3.BillingModule
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter

object BillingClientFactory {

    fun createBillingClient(context: Context, listener: PurchasesUpdatedListener): Flowable<BillingClient> {
        return ClientCreator(
            context = context,
            listener = listener
        ).let {
            // LATEST backpressure keeps only the newest client while the subscriber is not
            // requesting.
            Flowable.create(it::createClient, BackpressureStrategy.LATEST)
        }
            .compose(ShareReplayTransformer())
            .doOnError(ErrorLogger::invoke)
    }

    private class ClientCreator(
        private val context: Context,
        private val listener: PurchasesUpdatedListener
    ) {
        fun createClient(emitter: FlowableEmitter<BillingClient>) {
            val client = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build()

            client.startConnection(BillingSetupListener(emitter, client))

            // Runs when the subscription is cancelled or the emitter terminates, and ends the
            // connection only if the client reports ready.
            emitter.setCancellable { endConnectionIfReady(client) }
        }

        private fun endConnectionIfReady(client: BillingClient) {
            if (client.isReady) {
                client.endConnection()
            }
        }

        private class BillingSetupListener(
            private val emitter: FlowableEmitter<BillingClient>,
            private val client: BillingClient
        ) : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (!emitter.isCancelled) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onNext(client)
                    } else {
                        emitter.onError(
                            BillingException.factory
                                .create(billingResult.responseCode)
                        )
                    }
                } else if (client.isReady) {
                    // Setup finished after cancellation, so nothing will receive the client and
                    // the late connection is closed here.
                    client.endConnection()
                }
            }

            override fun onBillingServiceDisconnected() {
                if (!emitter.isCancelled) {
                    // Completes rather than erroring, which ends the stream; reconnecting needs a
                    // new subscription.
                    emitter.onComplete()
                }
            }
        }
    }

    private object ErrorLogger {
        operator fun invoke(error: Throwable) {
            BillingModule.logSevere("Error on BillingClientFactory: ${error.localizedMessage}")
        }
    }

}
