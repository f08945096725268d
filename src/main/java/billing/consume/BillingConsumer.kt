/*
 * Consumes purchases through the billing client and reports each outcome on the shared event
 * subject. consumeProduct finds a stored purchase that contains the product id and passes it to
 * consumePurchase. consumePurchase runs a ConsumeOperation on the clients from clientFlowable and
 * keeps the first result.
 */
package billing.consume

import billing.BillingException
import billing.events.BillingEvent
import billing.events.ConsumeFailedEvent
import billing.events.ConsumeFinishedEvent
import billing2.productId
import billing3.BillingModule
import billing5.PurchaseStorage
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject

internal class BillingConsumer(
    private val settings: PurchaseStorage,
    private val clientFlowable: Flowable<BillingClient>,
    private val eventSubject: PublishSubject<BillingEvent>
) : PurchaseConsumer {

    override fun consumeProduct(productId: String): Completable {
        // blockingFirst runs when consumeProduct is called, not on subscription, and blocks that
        // thread until purchasesStream emits. The first purchase listing the id wins, and no match
        // ends in an error.
        return Flowable
            .fromIterable(settings.purchasesStream.blockingFirst())
            .filter { purchases -> purchases.products.contains(productId) }
            .firstOrError()
            .doOnError {
                // Lookup errors are reported with code 5 and still reach the subscriber.
                eventSubject.onNext(ConsumeFailedEvent(productId, 5))
            }
            .flatMapCompletable { purchase -> consumePurchase(purchase) }
    }

    fun consumePurchase(purchase: Purchase): Completable {
        return Flowable
            .just(ConsumeOperation(purchase.purchaseToken))
            .flatMap { consumeOperation ->
                clientFlowable.flatMap { client ->
                    consumeOperation.toFlowable(client)
                }
            }
            .firstOrError()
            .doOnError { throwable ->
                eventSubject.onNext(ConsumeFailedEvent(purchase.productId, BillingException.Factory.fromThrowable(throwable)))
            }
            .doOnSuccess {
                // Runs only after ConsumeOperation has emitted an OK response code.
                BillingModule.logInfo("Consumed ${purchase}")
                eventSubject.onNext(ConsumeFinishedEvent(purchase))
            }
            .ignoreElement()
    }
}
