/*
 * Wraps one BillingComponent behind the BillingApi contract and receives purchases-updated
 * callbacks. Construction hands the component this object, registers the initial products and
 * subscribes to lifecycle storage values. Value 101 starts a client subscription, which refreshes
 * purchases on each emission, and purchase reporting. Value 100 disposes both. Purchases from the
 * update callback and from refreshPurchases pass through preferences.isPurchaseValid before
 * reaching onPurchasesUpdated2 and the settings store. The instance is obtained through initialize
 * before requireInstance can succeed.
 */
package billing6

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import app.lifecycle.LifecycleModule
import billing.events.BillingEvent
import billing.events.PaymentFailedEvent
import billing.events.PaymentFinishedEvent
import billing3.BillingModule
import billing2.isSuccess
import billing9.BillingManager as BillingComponent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy

@SuppressLint("CheckResult")
internal class BillingManager private constructor(
    application: Application,
    appPublicKey: String,
    products: Map<String, String?>
) : BillingApi, PurchasesUpdatedListener {
    /**
     * Created in init with this object as its listener argument; it supplies the client stream,
     * repositories, settings and the billingEvents stream that every method here uses.
     */
    private val component: BillingComponent
    /**
     * Holds only the subscriptions started on value 101; clear() on value 100 disposes them and
     * leaves the container usable for the next 101.
     */
    private val disposables = CompositeDisposable()

    init {
        component = BillingComponent(application, appPublicKey, this)
        component.settings.addProducts(products)
        LifecycleModule.obtainStorage()
            .asObservable(true)
            .subscribe { event ->
                if (event == 101) {
                    // Each client emission triggers refreshPurchases; completion and errors are
                    // only logged, and an error ends this stream, so refreshes from it stop until
                    // the next 101.
                    disposables.add(component.billingClient
                        .doOnNext { client ->
                            refreshPurchases()
                        }
                        .subscribe(
                            {
                                BillingModule.logFine("clientFlowable onComplete")
                            },
                            {
                                BillingModule.logWarning("clientFlowable init error")
                            }
                        ))
                    disposables.add(component.repository.reportPurchases().subscribe())
                } else if (event == 100) {
                    disposables.clear()
                }
            }
    }

    /**
     * Uses the same settings call as init, so products can be registered after construction.
     */
    override fun updateProducts(products: Map<String, String?>) {
        component.settings.addProducts(products)
    }

    override fun launchFlow(
        activity: Activity,
        productId: String,
        offerToken: String
    ): Completable {
        return component.purchaseStateHandler.launchFlow(activity, productId, offerToken)
    }

    override fun getProductDetails(
        productIds: List<String>,
        @BillingClient.ProductType type: String
    ): Single<List<ProductDetails>> {
        return component.purchaseProcessor.getProductDetails(productIds, type)
    }

    override fun getProductDetailsForIds(productIds: List<String>): Single<List<ProductDetails>> {
        return component.purchaseProcessor.getProductDetailsForIds(productIds)
    }

    override fun observeEvents(): Observable<BillingEvent> {
        return component.billingEvents
    }

    override fun observePurchases(): Observable<List<Purchase>> {
        return component.settings.purchasesStream
    }

    override fun onPurchasesUpdated2(purchases: List<Purchase>) {
        component.productDetailsProvider.onPurchasesUpdated2(purchases)
    }

    /**
     * The refresh runs only once consumption completes; if consumption fails, the Completable
     * errors and no refresh happens.
     */
    override fun consumeProduct(productId: String): Completable {
        return component.purchaseRepository.consumeProduct(productId)
            .doOnComplete {
                refreshPurchases()
            }
    }


    override fun launchFlow(
        activity: Activity,
        productId: String
    ): Completable {
        return component.purchaseStateHandler.launchFlow(activity, productId)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        BillingModule.logInfo(
            "Purchases Updated: status[" + billingResult.responseCode + "]," +
                    " purchases[" + purchases + "]"
        )

        // A non-success result emits one PaymentFailedEvent carrying the response code and leaves
        // stored purchases unchanged.
        if (!billingResult.isSuccess) {
            component.billingEvents.onNext(PaymentFailedEvent(billingResult.responseCode))
        } else {
            // Example: three purchases, the second failing validation, give two
            // PaymentFinishedEvents and a two-item list passed to onPurchasesUpdated2 and
            // addPurchases; a null list passes an empty list to both.
            val validPurchases = ArrayList<Purchase>()
            purchases?.forEach { purchase ->
                if (component.preferences.isPurchaseValid(purchase)) {
                    BillingModule.logInfo("Got a verified purchase: $purchase")
                    validPurchases.add(purchase)
                    component.billingEvents.onNext(PaymentFinishedEvent(purchase))
                } else {
                    BillingModule.logWarning("Got an invalid purchase: $purchase")
                }
            }

            onPurchasesUpdated2(validPurchases)
            // This incremental callback uses addPurchases, whereas the results of a full query in
            // onPurchasesRestored go through savePurchases.
            component.settings.addPurchases(validPurchases)
        }
    }

    /**
     * Returns the history records as they come, with no validity filtering or storage.
     */
    fun queryPurchaseHistory(@BillingClient.ProductType type: String): Single<List<PurchaseHistoryRecord>> {
        return component.consumer.queryHistory(type)
    }

    /**
     * Fetches purchases, delivers them on the main thread to onPurchasesRestored and logs failures
     * with the message, or an empty string if it is null. The subscription is not added to
     * disposables, so value 100 does not cancel it.
     */
    fun refreshPurchases() {
        component.acknowledger.getPurchases()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { t: Throwable ->
                    BillingModule.logSevereThrowable(if (t.message != null) t.message!! else "", t)
                },
                onSuccess = ::onPurchasesRestored
            )
    }

    /**
     * Applies the same validity filter as onPurchasesUpdated but emits no payment events.
     */
    private fun onPurchasesRestored(purchases: List<Purchase>?) {
        BillingModule.logInfo("Purchases Restored: purchases[$purchases]")

        val validPurchases = ArrayList<Purchase>()
        purchases?.forEach { purchase ->
            if (component.preferences.isPurchaseValid(purchase)) {
                BillingModule.logInfo("Got a verified purchase: $purchase")
                validPurchases.add(purchase)
            } else {
                BillingModule.logWarning("Got an invalid purchase: $purchase")
            }
        }

        onPurchasesUpdated2(validPurchases)
        component.settings.savePurchases(validPurchases)

    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads doing the
         * unlocked first check.
         */
        @Volatile
        private var instance: BillingManager? = null

        /**
         * Double-checked locking: only the first call builds the manager, and later calls return
         * it and ignore their key and products. The cast throws ClassCastException if the
         * application context is not an Application.
         */
        fun initialize(
            context: Context,
            appPublicKey: String,
            products: Map<String, String?>
        ): BillingManager {
            if (instance == null) {
                synchronized(BillingManager::class.java) {
                    if (instance == null) {
                        BillingModule.logInfo("[Initialize] called")
                        instance = BillingManager(
                            context.applicationContext as Application,
                            appPublicKey,
                            products
                        )
                        BillingModule.logInfo("[Initialize] completed")
                    }
                }
            }
            return requireNotNull(instance)
        }

        /**
         * requireNotNull throws IllegalArgumentException if initialize has not yet completed.
         */
        fun requireInstance(): BillingManager {
            return requireNotNull(instance)
        }
    }
}
