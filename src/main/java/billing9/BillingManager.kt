/*
 * Assembles the billing components so they share one BillingClient stream, one purchase storage
 * and one event subject. The client Flowable comes from BillingClientFactory with the supplied
 * PurchasesUpdatedListener and goes to the product repository, flow launcher, consumer,
 * acknowledger, history and purchase repositories. The report API, product repository and consumer
 * share the storage, and the launcher and consumer also get billingEvents.
 */
package billing9

import android.app.Application
import app.billing2.PurchaseAcknowledger
import app.billing2.PurchaseListener
import app.billing3.BillingFlowLauncher
import app.billing3.BillingFlowLauncherImpl
import app.billing4.PurchaseRepository
import app.billing4.PurchasesSource
import billing.consume.BillingConsumer
import billing.consume.PurchaseConsumer
import billing.events.BillingEvent
import billing.report.PurchaseReportApi
import billing10.PurchaseHistoryApi
import billing10.PurchaseHistoryRepository
import billing4.PurchaseValidator
import billing5.PurchaseStorage
import billing7.BillingProductRepository
import billing7.ProductDetailsRepository
import billing8.BillingClientFactory
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.PublishSubject
import network.ConnectionManager

internal class BillingManager(
    application: Application,
    publicKey: String,
    purchasesUpdatedListener: PurchasesUpdatedListener
) {
    /**
     * A PublishSubject replays nothing, so a subscriber only sees events emitted after it
     * subscribes.
     */
    val billingEvents = PublishSubject.create<BillingEvent>()

    val settings = PurchaseStorage(application)
    val repository = PurchaseReportApi(
        context = application,
        connectionManager = ConnectionManager.create(application),
        settings = settings
    )

    val preferences = PurchaseValidator(application, publicKey)

    /**
     * Observing the empty Completable on the main thread makes andThen subscribe to the factory
     * Flowable there; the factory call itself still runs during construction.
     */
    val billingClient: Flowable<BillingClient> = Completable.complete()
        .observeOn(AndroidSchedulers.mainThread())
        .andThen(BillingClientFactory.createBillingClient(application, purchasesUpdatedListener))

    /**
     * Properties initialise in declaration order, so settings and billingClient must stay above
     * every component that takes them.
     */
    val purchaseProcessor: ProductDetailsRepository = BillingProductRepository(
        settings = settings,
        clientFlowable = billingClient
    )

    val purchaseStateHandler: BillingFlowLauncher = BillingFlowLauncherImpl(
        clientFlowable = billingClient,
        productDetailsDelegate = purchaseProcessor as BillingProductRepository,
        eventSubject = billingEvents
    )

    val purchaseRepository: PurchaseConsumer = BillingConsumer(
        settings = settings,
        clientFlowable = billingClient,
        eventSubject = billingEvents
    )

    val productDetailsProvider: PurchaseListener = PurchaseAcknowledger(billingClient)
    val consumer: PurchaseHistoryApi = PurchaseHistoryRepository(billingClient)
    val acknowledger: PurchasesSource = PurchaseRepository(billingClient)
}
