/*
 * Wraps a billing manager for subscription products and exposes its state to callers as RxJava
 * streams. Construction maps every subscription product id to the subscription type, initializes
 * the manager, and listens to its payment events on the main thread to send analytics for the last
 * launched SKU. The purchase list from queryPurchases and the history count from disconnect
 * together decide a premium state: 1 means premium, and 2 means non-premium, set only once both
 * sources have reported nothing. That state is written to session settings and emitted on
 * responseCode. endConnection loads product details into a replaying subject and pushes 0 to the
 * stream returned by connect, where billing error codes also arrive.
 */
package app.billing5

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import analytics.Analytics
import purchases.ProductIds as ProductCatalog
import billing.BillingException
import billing.events.BillingEvent
import billing.events.PaymentFailedEvent
import billing.events.PaymentFinishedEvent
import billing6.BillingManager
import com.melvatia.drumpadmachine.DrumPadMachineApplication
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import settings.SessionSettings
import util.log.Logger2
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

class SubscriptionManager @Inject constructor(ctx: Context, mSessionSettings: SessionSettings) :
    BillingService {
    private var billingClient: BillingManager
    private val sessionSettings: SessionSettings
    /**
     * Cache of the latest purchase list; copy-on-write so the view returned by purchases can be
     * iterated while doOnNext replaces its contents.
     */
    private val mCurrentPurchases = CopyOnWriteArrayList<Purchase>()
    /**
     * BehaviorSubjects replay their latest value, so late subscribers to queryProductDetails,
     * responseCode and connect immediately get the last product list, premium state or purchase
     * state.
     */
    private val skuDetailsSubject = BehaviorSubject.create<List<ProductDetails>>()
    private val premiumStateSubject = BehaviorSubject.create<Int>()
    private val purchaseStateSubject = BehaviorSubject.create<Int>()
    /**
     * Stays at -1 until the history query succeeds, so queryPurchases only reports state 2 after
     * history has actually returned zero records.
     */
    private var historyCount = -1
    private val disposables = CompositeDisposable()
    /**
     * Set by launchPurchaseFlow; events arriving while it is null or empty are not reported, and
     * it stays set after the flow ends.
     */
    private var mTargetSKU: String? = null
    /**
     * Becomes true once a purchase list has arrived, which lets disconnect report state 2 only
     * after purchases have also been seen.
     */
    private var premium = false
    /**
     * Starts at 0, so the first 1 or 2 always counts as a change and is emitted.
     */
    private var premiumState = 0

    init {
        val skuList = ProductCatalog.getInstance().getProductIds(BillingClient.ProductType.SUBS)
        val skuMap: MutableMap<String, String?> = HashMap()
        for (key in skuList) {
            skuMap[key] = BillingClient.ProductType.SUBS
        }
        sessionSettings = mSessionSettings

        billingClient = BillingManager.initialize(
            ctx, "YOUR_BASE64_ENCODED_PUBLIC_KEY",
            skuMap
        )

        // Subscribe to events
        val billingManagerFlowable = billingClient.observeEvents().observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            billingManagerFlowable.subscribe({ event: BillingEvent ->
                Logger2.debug(TAG, event.toString())
                if (TextUtils.isEmpty(mTargetSKU)) return@subscribe
                val params: MutableMap<String, String?> = HashMap()
                val placement = DrumPadMachineApplication.getInstance().settings.getPlacement(BillingClient.ProductType.SUBS)
                // A missing placement is sent as an empty string instead of being left out.
                params["placement"] = if (placement == null) "" else placement
                var buySuccess = false
                // Any other event type leaves response unset and counts as unsuccessful.
                if (event is PaymentFinishedEvent) {
                    params["response"] = "success"
                    buySuccess = true
                } else if (event is PaymentFailedEvent) {
                    params["response"] = event.errorCode.toString()
                }
                var subType: String
                when (mTargetSKU) {
                    "com.melvatia.drumpadmachine.1month.7dt" -> {
                        val settings = DrumPadMachineApplication.getInstance().settings
                        // After a trial has been recorded, this SKU is reported as monthly;
                        // otherwise it is a trial, recorded only on a finished payment, so a
                        // failed first attempt is still reported as a trial next time.
                        if (settings.hasSubscriptionTrial()) {
                            // User took a trial or subscription  before
                            subType = "month"
                            Analytics.sendEvent("sub_month", params)
                        } else {
                            subType = "trial"
                            if (buySuccess) {
                                settings.startSubscriptionTrial()
                            }
                        }
                    }
                    "com.melvatia.drumpadmachine.1year.7dt.1" -> {
                        subType = "year"
                        Analytics.sendEvent("sub_annual", params)
                    }
                    "com.melvatia.drumpadmachine.1year.7dt.2" -> {
                        subType = "year"
                        Analytics.sendEvent("sub_annual", params)
                    }
                    else -> subType = "year"
                }
                params["sub_type"] = subType
                // Example: a PaymentFailedEvent for the second year SKU sends sub_annual with
                // placement and response set to the error code, then sub_result with sub_type year
                // added.
                Analytics.sendEvent("sub_result", params)
            }) { e: Throwable -> handleError(e) })
        Logger2.debug(TAG, "EasyStoreSubscriptionManager was initialized")
    }

    override fun connect(): r_2<Int> {
        return purchaseStateSubject
    }

    override fun queryPurchases(): r_2<List<Purchase>> {
        return billingClient.observePurchases()
            .doOnNext { purchases: List<Purchase>? ->
                mCurrentPurchases.clear()
                if (purchases != null) {
                    mCurrentPurchases.addAll(purchases)
                }
                // Here connectionState is just the size of the list copied above.
                val purchasesSize = connectionState
                Logger2.debug(TAG, String.format("Receiving %d purchases", purchasesSize))
                // With no purchases and historyCount still -1, neither branch runs and the state
                // is unchanged; if history already returned 0, the state becomes 2.
                if (purchasesSize > 0 || historyCount > 0) {
                    setPremiumState(1)
                } else if (historyCount == 0) {
                    setPremiumState(2)
                }
                // Set even for an empty list, because disconnect depends on it.
                premium = true
            }
            .doOnError { t: Throwable ->
                Logger2.errorWithThrowable(
                    TAG,
                    String.format("Can't receive purchases due reason: %s", t.message),
                    t
                )
            }
    }

    override fun launchPurchaseFlow(
        activity: Activity,
        SKU: String,
        oldSku: ArrayList<String>,
        type: String
    ) {
        // Recorded before launching so that events from this flow are attributed to this SKU.
        mTargetSKU = SKU
        billingClient
            .launchFlow(activity, SKU)
            .doOnComplete { logSubscriptionFlowCompleted() }
            .subscribe({}, ::handleError)
    }

    override fun endConnection() {
        Logger2.debug(TAG, "Requesting SKU info")
        val skuList = ProductCatalog.getInstance().getProductIds(BillingClient.ProductType.SUBS)
        // Details are logged one at a time and gathered back into one list, so the subject
        // receives the whole set at once; 0 is emitted only after that.
        billingClient.getProductDetails(skuList, BillingClient.ProductType.SUBS)
            .toObservable()
            .flatMapIterable { detailsList: List<ProductDetails> -> detailsList }
            .map { details: ProductDetails ->
                Logger2.debug(
                    TAG,
                    String.format("Receiving SKU info: %s", details.toString())
                )
                details
            }
            .toList()
            .subscribe({ productInfoList: List<ProductDetails> ->
                skuDetailsSubject.onNext(productInfoList)
                purchaseStateSubject.onNext(0)
            }) { e: Throwable -> handleError(e) }
    }

    /**
     * Read-only view over the cache that reflects later replacements.
     */
    override val purchases: List<Purchase>
        get() = Collections.unmodifiableList(mCurrentPurchases)

    override fun queryProductDetails(): r_2<List<ProductDetails>> {
        return skuDetailsSubject
    }

    override fun refresh() {
        Logger2.debug(TAG, "Requesting purchases")
        billingClient.refreshPurchases()
        // Subscribing here runs the doOnNext side effects that update the cache and premium state;
        // the items themselves are discarded.
        queryPurchases().ignoreElements().subscribe()
    }

    override val responseCode: r_2<Int>
        get() = premiumStateSubject

    override val connectionState: Int
        get() = mCurrentPurchases.size

    override fun disconnect() {
        Logger2.debug(TAG, "Requesting history purchases")
        val purchasesHistory = billingClient.queryPurchaseHistory(BillingClient.ProductType.INAPP)
        purchasesHistory
            .doOnSuccess { historyPurchases: List<PurchaseHistoryRecord>? ->
                historyCount = historyPurchases?.size
                    ?: 0
                Logger2.debug(TAG, "Receiving $historyCount history purchases")
                // Mirrors the check in queryPurchases: premium if either source has records, and
                // state 2 only once the purchase list has already arrived.
                if (historyCount > 0 || connectionState > 0) {
                    setPremiumState(1)
                } else if (premium) {
                    setPremiumState(2)
                }
            }
            .doOnError { e: Throwable -> handleError(e) }
            .subscribe({}, {})
    }

    private fun setPremiumState(value: Int) {
        // The setting is rewritten on every call, but the stream only emits on a change: calling
        // with 1 twice writes true twice and emits once.
        sessionSettings.setPremiumUser(value == 1)
        if (premiumState != value) {
            premiumState = value
            Logger2.debug(TAG, "Premium state switched to $premiumState")
            premiumStateSubject.onNext(premiumState)
        }
    }

    private fun logSubscriptionFlowCompleted() {
        Logger2.debug(TAG, "Subscription flow completed")
    }

    private fun handleError(e: Throwable) {
        // Only billing exceptions reach subscribers of connect, as their code; other failures are
        // dropped.
        if (e is BillingException) {
            purchaseStateSubject.onNext(e.code)
        }
    }

    companion object {
        private val TAG = SubscriptionManager::class.java.simpleName
    }
}
