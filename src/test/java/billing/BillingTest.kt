/*
 * Exercises the billing layer under Robolectric from four sides: product details fetched through
 * the repository, a purchase flow launched through BillingManager, the Unity billing plugin's init
 * and load messages, and signature checks in PurchaseValidator. Results come back asynchronously,
 * so each test drains the main looper before it reads an observer or a message: once, three times,
 * or in a polling loop. The manager test and the Unity test start LifecycleModule and AdIdProvider
 * on the shared application before they create the manager or call the plugin.
 */
package billing

import android.app.Activity
import android.os.Looper
import app.lifecycle.LifecycleModule
import app.unity.UnityMessenger
import billing.events.PaymentFailedEvent
import com.android.billingclient.api.BillingClient
import org.robolectric.Robolectric
import android.util.Base64
import billing4.PurchaseValidator
import billing5.PurchaseStorage
import billing7.BillingProductRepository
import billing8.BillingClientFactory
import com.android.billingclient.api.Purchase
import java.security.KeyPairGenerator
import java.security.Signature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun productDetailsOfBothTypesComeWithPrices() {
        // Each product id is registered with its type, subs or inapp, in the same storage the
        // repository is given.
        val storage = PurchaseStorage(app)
        storage.addProducts(mapOf("com.example.1month.7dt" to "subs", "drumpadmachine.get100coins" to "inapp"))
        val repository = BillingProductRepository(storage, BillingClientFactory.createBillingClient(app) { _, _ -> })

        val result = repository.getProductDetailsForIds(listOf("com.example.1month.7dt", "drumpadmachine.get100coins")).test()
        shadowOf(Looper.getMainLooper()).idle()

        // The destructuring expects the in-app coins product first and the subscription second,
        // which is the reverse of the requested order.
        val (coins, month) = result.values().single()
        assertEquals("$0.99", coins.oneTimePurchaseOfferDetails!!.formattedPrice)
        val phases = month.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList
        // The plan has two pricing phases: a free phase at 0 micros, then 7,990,000 micros, which
        // is 7.99 at one million micros per currency unit.
        assertEquals(listOf(0L, 7_990_000L), phases.map { it.priceAmountMicros })
    }

    @Test
    fun purchaseFlowEndsUnpaidAndNoPurchaseIsStored() {
        LifecycleModule.start(app)
        adid.AdIdProvider.getWithContext(app)
        // The manager is initialised with the one subscription id that the flow launches below.
        val manager = billing6.BillingManager.initialize(app, "YOUR_BASE64_ENCODED_PUBLIC_KEY", mapOf("com.example.1year.7dt.2" to "subs"))
        val events = manager.observeEvents().test()
        val purchases = manager.observePurchases().test()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val flow = manager.launchFlow(activity, "com.example.1year.7dt.2").test()
        // The looper is drained three times, so that work posted during an earlier drain also runs
        // before the assertions.
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }

        flow.assertComplete()
        val failed = events.values().single() as PaymentFailedEvent
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, failed.errorCode)
        // all() is also true for an empty list of emissions, so this holds whether or not
        // purchases emitted at all, as long as nothing non-empty was emitted.
        assertTrue(purchases.values().all { it.isEmpty() })
    }

    @Test
    fun unityLoadGetsProductsWithPrices() {
        LifecycleModule.start(app)
        adid.AdIdProvider.getWithContext(app)
        val messages = mutableListOf<Pair<String, String>>()
        UnityMessenger.setMessageHandler { name, json -> messages += name to json }
        com.unity3d.player.UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()

        com.lorrafen.billing.unity.BillingPlugin.EasyStoreInit("""{"appKey":"YOUR_BASE64_ENCODED_PUBLIC_KEY","subs":["com.example.1week.7dt.1"]}""")
        com.lorrafen.billing.unity.BillingPlugin.EasyStoreLoad("""{"productIds":["com.example.1week.7dt.1"]}""")
        // Polls for at most 50 rounds of a looper idle plus a 20 ms sleep, about a second of
        // sleeping, and stops early once ESProductsRequestFinished has arrived.
        repeat(50) { if (messages.none { it.first == "ESProductsRequestFinished" }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        val products = messages.first { it.first == "ESProductsRequestFinished" }.second
        assertTrue(products, products.contains("com.example.1week.7dt.1") && products.contains("\$2.99"))
    }

    @Test
    fun validatorRefusesBadSignaturesAndThePlaceholderKey() {
        // A fresh 2048-bit RSA pair is made for each run. The purchase JSON bytes are signed with
        // SHA1withRSA, and the public key is handed over as Base64 of its X.509 encoding.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val json = """{"orderId":"GPA.1","productId":"com.example.1month.7dt","purchaseToken":"t"}"""
        val good = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private); update(json.toByteArray()); Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        val key = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)

        assertTrue(PurchaseValidator(app, key).isPurchaseValid(Purchase(json, good)))
        // Changing the orderId changes the signed bytes, so the unchanged signature no longer
        // verifies.
        assertFalse(PurchaseValidator(app, key).isPurchaseValid(Purchase(json.replace("GPA.1", "GPA.2"), good)))
        // With the literal key string that the other tests pass to the manager and the plugin,
        // validation must fail even for a signature that verifies under the real key.
        assertFalse(PurchaseValidator(app, "YOUR_BASE64_ENCODED_PUBLIC_KEY").isPurchaseValid(Purchase(json, good)))
    }
}
