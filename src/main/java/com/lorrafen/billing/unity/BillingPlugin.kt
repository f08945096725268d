/*
 * Relays Unity's string-based calls to the billing manager and sends results back as named
 * messages. Each entry point parses its JSON argument with JsonParams, calls the manager and, for
 * results, builds a BillingUnityMessage and sends it. EasyStoreInit is expected to run first: it
 * creates or finds the manager and subscribes to its purchase and event streams, which deliver on
 * the Unity dispatcher executor.
 */
package com.lorrafen.billing.unity

import androidx.annotation.Keep
import app.unity.JsonParams
import app.unity.UnityDispatchers
import app.unity.UnityMessage as UnityMessageBuilder
import app.unity.UnityUtils
import billing.BillingException
import billing.events.BillingEvent
import billing.events.ErrorEvent
import billing.events.PurchaseEvent
import billing.json.BillingMethodCall as BillingUnityMessage
import billing3.BillingModule
import billing6.BillingApi
import billing6.BillingManager
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.logging.Level

@Keep
@Suppress("Unused")
object BillingPlugin {

    /**
     * Resolved on first access and then fixed for the object's lifetime, so it keeps whichever
     * instance requireInstance returned at that moment.
     */
    private val billingManager: BillingApi by lazy {
        BillingManager.requireInstance()
    }

    @JvmStatic
    fun GetModuleVersion(): String =
        "1.6.6"

    @JvmStatic
    fun EasyStoreInit(params: String) {
        val unityParams = JsonParams.parse(params, "couldn't parse init params")
        // The logs key is optional; when it is missing, the current log level is left unchanged.
        if (unityParams.has("logs")) {
            BillingModule.setLevel(
                if (unityParams.getBoolean("logs")) Level.ALL else Level.OFF
            )
        }

        // Without a current activity, init falls back to an existing instance; if requireInstance
        // throws, init returns without subscribing to anything.
        val billingManager = UnityUtils.getCurrentActivity()?.let { activity ->
            BillingManager.initialize(
                context = activity.applicationContext,
                appPublicKey = unityParams.getString("appKey"),
                products = unityParams.buildProductTypeMap(),
            )
        } ?: run {
            BillingModule.logSevere("Could not init billing because UnityActivity doesn't exist")
            try {
                BillingManager.requireInstance()
            } catch (ex: Exception) {
                return
            }
        }

        // Each emitted purchase list becomes one ESUpdateTransactionsFinished message; stream
        // errors are only logged, not sent to Unity.
        billingManager.observePurchases()
            .observeOn(Schedulers.from(UnityDispatchers.executor))
            .subscribeBy(
                onError = { BillingModule.logSevereThrowable(it.message ?: "", it) },
                onNext = { purchases ->
                    BillingUnityMessage("ESUpdateTransactionsFinished")
                        .addPurchases("purchases", purchases)
                        .send()
                }
            )

        billingManager.observeEvents()
            .observeOn(Schedulers.from(UnityDispatchers.executor))
            .subscribeBy(
                onError = { BillingModule.logSevereThrowable(it.message ?: "", it) },
                onNext = { event ->
                    convertEvent(event).send()
                }
            )
    }

    @JvmStatic
    fun EasyStoreBuy(params: String) {
        val unityParams = JsonParams.parse(params, "couldn't parse buy params")

        val activity = UnityUtils.getCurrentActivity()
        if (activity == null) {
            BillingModule.logSevere("Could not buy because UnityActivity doesn't exist")
            return
        }
        // An empty offerToken selects the plain flow, so "" leads to launchFlow(activity,
        // productId).
        val offerToken = unityParams.getString("offerToken")
        val productId = unityParams.getString("productId")
        (if (offerToken.isNotEmpty()) {
            BillingModule.logFine("[Unity] launching billing flow with offer token")
            billingManager.launchFlow(
                activity,
                productId,
                offerToken
            )
        } else {
            BillingModule.logFine("[Unity] launching billing flow")
            billingManager.launchFlow(activity, productId)
        })
            .doOnError {
                // Failures reach Unity only as ESBuyFailed, and onErrorComplete then drops the
                // error so subscribe() sees normal completion.
                BillingUnityMessage("ESBuyFailed").send()
                BillingModule.logWarning("[Unity] error during purchase flow: ${it.stackTraceToString()}")
            }
            .onErrorComplete()
            .subscribe()
    }

    @JvmStatic
    fun EasyStoreConsume(params: String) {
        val unityParams = JsonParams.parse(params, "couldn't parse consume params")
        // Consume errors are swallowed and nothing is sent to Unity in either case.
        billingManager.consumeProduct(unityParams.getString("productId")).onErrorComplete().subscribe()
    }

    @JvmStatic
    fun EasyStoreAddProducts(params: String) {
        val unityParams = JsonParams.parse(params, "couldn't parse addProducts params")
        billingManager.updateProducts(unityParams.buildProductTypeMap())
    }

    @JvmStatic
    fun EasyStoreLoad(params: String) {
        val unityParams = JsonParams.parse(params, "couldn't parse getProductInfo params")

        // Because onErrorReturn turns any failure into an ESProductsRequestFailed message,
        // onSuccess sends exactly one message per request. The message is built after observeOn,
        // on the Unity executor.
        billingManager.getProductDetailsForIds(unityParams.getStringList("productIds"))
            .observeOn(Schedulers.from(UnityDispatchers.executor))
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
        convertEvent(ErrorEvent("ESProductsRequestFailed", BillingException.fromThrowable(throwable)))

    /**
     * Lists under consumable and nonconsumable become inapp and the subs list becomes subs, so
     * {"consumable":["a"],"subs":["s"]} gives {a=inapp, s=subs}. If an id appears in both groups,
     * the subs entry wins, because the right-hand map of + overrides the left.
     */
    private fun JsonParams.buildProductTypeMap(): Map<String, String> =
        // maps each product id from the json params to its product type
        listOf("consumable", "nonconsumable")
            .filter { this.has(it) }
            .flatMap { this.getStringList(it) }
            .associateWith { "inapp" } +
                listOf("subs")
                    .filter { this.has(it) }
                    .flatMap { this.getStringList(it) }
                    .associateWith { "subs" }

    /**
     * A purchase event carries its single purchase under the key "purchases"; any other event
     * copies its params unchanged into the message.
     */
    private fun convertEvent(event: BillingEvent): UnityMessageBuilder =
        when (event) {
            is PurchaseEvent -> {
                BillingUnityMessage(event.name)
                    .addPurchase("purchases", event.purchase)
            }
            else -> {
                BillingUnityMessage(event.name)
                    .putAll(event.params)
            }
        }
}
