package billing.consume

import billing.BillingException
import billing.events.BillingEvent
import billing.events.ConsumeFailedEvent
import billing.events.ConsumeFinishedEvent
import billing2.getProductId
import billing3.BillingModule
import billing5.PurchaseStorage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.Completable
import io.reactivex.Flowable
import nw.d_2

/**
 * Consumes stored purchases and reports each outcome on eventSubject.
 */
internal class BillingConsumer(
    private val settings: PurchaseStorage,
    private val clientFlowable: Flowable<BillingClient>,
    private val eventSubject: d_2<BillingEvent>
) : PurchaseConsumer {

    override fun consumeProduct(productId: String): Completable {
        return Flowable
            .fromIterable(settings.purchasesStream.get())
            .t { purchases -> purchases.products.contains(productId) }
            .u()
            .doOnError {
                // Failures before consumption are reported with the fixed code 5, not a code
                // derived from the error.
                eventSubject.onNext(ConsumeFailedEvent(productId, 5))
            }
            .flatMapCompletable { purchase -> consumePurchase(purchase) }
    }

    fun consumePurchase(purchase: Purchase): Completable {
        // Builds one ConsumeOperation per purchase from its token and runs it on the client that
        // clientFlowable supplies.
        return Flowable
            .just(ConsumeOperation(purchase.purchaseToken))
            .v { consumeOperation ->
                clientFlowable.v { client ->
                    consumeOperation.executeOn(client)
                }
            }
            .u()
            .doOnError { throwable ->
                eventSubject.onNext(ConsumeFailedEvent(purchase.getProductId(), BillingException.Factory.fromThrowable(throwable)))
            }
            .m {
                // Logging and the finished event happen only after consumption succeeds.
                BillingModule.info("Consumed ${purchase}")
                eventSubject.onNext(ConsumeFinishedEvent(purchase))
            }
            .ignoreElement()
    }
}
