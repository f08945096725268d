package com.lorrafen.billing.unity

import androidx.annotation.Keep
import app.unity.JsonParams
import app.unity.UnityHelper
import app.unity.UnityMessageBuilder
import app.unity.UnitySchedulers
import billing.BillingException
import billing.events.BillingEvent
import billing.events.ErrorEvent
import billing.events.PurchaseEvent
import billing.json.BillingUnityMessage
import billing3.BillingModule
import billing6.BillingApi
import billing6.BillingManager
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.logging.Level

/**
 * Unity calls these members by name, so they must keep their names through shrinking.
 */
@Keep
@Suppress("Unused")
object BillingPlugin {

    /**
     * Resolved on first use. requireInstance can throw if no instance exists yet.
     */
    private val billingManager: BillingApi by lazy {
        BillingManager.requireInstance()
    }

    @JvmStatic
    fun GetModuleVersion(): String =
        "1.6.6"

    @JvmStatic
    fun EasyStoreInit(params: String) {
        val unityParams = JsonParams.parseOrThrow(params, "couldn't parse init params")
        // The log level changes only when "logs" is present. Otherwise it stays as it was.
        if (unityParams.hasValue("logs")) {
            BillingModule.setLevel(
                if (unityParams.getBoolean("logs")) Level.ALL else Level.OFF
            )
        }

        // Shadows the lazy property. Without an activity, init falls back to an existing instance,
        // and if there is none it returns without subscribing to anything.
        val billingManager = UnityHelper.currentActivity?.let { activity ->
            BillingManager.initialize(
                context = activity.applicationContext,
                appKey = unityParams.getString("appKey"),
                productTypeMap = unityParams.buildProductTypeMap(),
            )
        } ?: run {
            BillingModule.logSevere("Could not init billing because UnityActivity doesn't exist")
            try {
                BillingManager.requireInstance()
            } catch (ex: Exception) {
                return
            }
        }

        // Delivery moves onto Unity's single scheduler before each message is sent.
        billingManager.purchasesObservable
            .observeOn(UnitySchedulers.single())
            .subscribeBy(
                onError = { BillingModule.logSevereThrowable(it.message ?: "", it) },
                onNext = { purchases ->
                    BillingUnityMessage("ESUpdateTransactionsFinished")
                        .addPurchases("purchases", purchases)
                        .send()
                }
            )

        billingManager.eventObservable
            .observeOn(UnitySchedulers.single())
            .subscribeBy(
                onError = { BillingModule.logSevereThrowable(it.message ?: "", it) },
                onNext = { event ->
                    convertEvent(event).send()
                }
            )
    }

    @JvmStatic
    fun EasyStoreBuy(params: String) {
        val unityParams = JsonParams.parseOrThrow(params, "couldn't parse buy params")

        val activity = UnityHelper.currentActivity
        if (activity == null) {
            BillingModule.logSevere("Could not buy because UnityActivity doesn't exist")
            return
        }
        val offerToken = unityParams.getString("offerToken")
        val productId = unityParams.getString("productId")
        (if (offerToken.isNotEmpty()) {
            BillingModule.logFine("[Unity] launching billing flow with offer token")
            billingManager.launchFlow2(
                activity,
                productId,
                offerToken
            )
        } else {
            BillingModule.logFine("[Unity] launching billing flow")
            billingManager.launchFlowWithDefaultOffer(activity, productId)
        })
            .doOnError {
                BillingUnityMessage("ESBuyFailed").send()
                BillingModule.logWarning("[Unity] error during purchase flow: ${it.stackTraceToString()}")
            }
            .onErrorComplete()
            .subscribe()
    }

    @JvmStatic
    fun EasyStoreConsume(params: String) {
        val unityParams = JsonParams.parseOrThrow(params, "couldn't parse consume params")
        billingManager.consumeProduct(unityParams.getString("productId")).onErrorComplete().subscribe()
    }

    @JvmStatic
    fun EasyStoreAddProducts(params: String) {
        val unityParams = JsonParams.parseOrThrow(params, "couldn't parse addProducts params")
        billingManager.updateProducts(unityParams.buildProductTypeMap())
    }

    @JvmStatic
    fun EasyStoreLoad(params: String) {
        val unityParams = JsonParams.parseOrThrow(params, "couldn't parse getProductInfo params")

        billingManager.getProductDetailsForIds(unityParams.getStringArray("productIds"))
            .observeOn(UnitySchedulers.single())
            .map { products ->
                BillingUnityMessage("ESProductsRequestFinished")
                    .addProducts("products", products)
            }
            .onErrorReturn { productsFailure(it) }
            .subscribeBy(
                onSuccess = {
                    it.send()
                }
            )
    }

    private fun productsFailure(throwable: Throwable): UnityMessageBuilder =
        convertEvent(ErrorEvent("ESProductsRequestFailed", BillingException.create(throwable)))

    /**
     * Consumable and nonconsumable ids both map to "inapp", subs ids to "subs". On a duplicate id
     * the right-hand map wins, so {"consumable":["a"],"subs":["a","b"]} gives {a=subs, b=subs}.
     * Absent keys add nothing.
     */
    private fun JsonParams.buildProductTypeMap(): Map<String, String> =
        // maps each product id from the json params to its product type
        listOf("consumable", "nonconsumable")
            .filter { this.hasValue(it) }
            .flatMap { this.getStringArray(it) }
            .associateWith { "inapp" } +
                listOf("subs")
                    .filter { this.hasValue(it) }
                    .flatMap { this.getStringArray(it) }
                    .associateWith { "subs" }

    private fun convertEvent(event: BillingEvent): UnityMessageBuilder =
        when (event) {
            is PurchaseEvent -> {
                BillingUnityMessage(event.name)
                    .addPurchase("purchases", event.purchase)
            }
            else -> {
                BillingUnityMessage(event.name)
                    .put(event.params)
            }
        }
}
