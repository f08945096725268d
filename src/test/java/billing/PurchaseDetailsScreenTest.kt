/*
 * Starts PurchaseDetailsActivity from a plain launcher activity with a decorator and a ProductInfo
 * parsed from raw SkuDetails JSON, then builds the screen from the intent the launcher recorded as
 * started. It checks the details text, the toolbar subtitle set by the decorator, and that a VIEW
 * intent started from the screen is recorded as a start of BrowserActivity carrying the URL in its
 * "url" extra.
 */
package billing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.lorrafen.billing.R
import com.lorrafen.billing.entity.ProductInfo
import com.lorrafen.billing.ui.BrowserActivity
import com.lorrafen.billing.ui.PurchaseDecorator
import com.lorrafen.billing.ui.PurchaseDetailsActivity
import com.lorrafen.billing.ui.PurchaseDetailsViews
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * readResolve is the Java serialization hook: if the decorator is serialized into the intent and
 * read back, the same object instance comes out.
 */
private object TitleDecorator : PurchaseDecorator {
    private fun readResolve(): Any = TitleDecorator
    override fun decorate(activity: Activity, views: PurchaseDetailsViews) { views.toolbar.subtitle = "Premium" }
}

/** J32 generic purchase screens: the details screen describes a monthly plan with its trial and its price per week and year; its links open the in-app browser. */
@RunWith(RobolectricTestRunner::class)
class PurchaseDetailsScreenTest {
    @Test
    fun monthlyPlanDetailsAndLinksInTheBrowser() {
        val product = ProductInfo(SkuDetails("""{"productId":"app.1month.7dt","type":"subs","price":"$7.99","price_amount_micros":7990000,
            "price_currency_code":"USD","subscriptionPeriod":"P1M","freeTrialPeriod":"P7D"}"""))
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        PurchaseDetailsActivity.start(launcher, TitleDecorator, product)
        val screen = Robolectric.buildActivity(PurchaseDetailsActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()

        // Worked numbers: annual 7.99 × 12 = 95.88, and weekly 95.88 / 52 = 1.8438, shown rounded
        // as 1.84.
        assertEquals("Monthly plan: 7 days free, then $7.99 per period (Weekly $1.84, Annual $95.88). Renews until cancelled in the store.",
            screen.findViewById<TextView>(R.id.detailsText)!!.text.toString())
        assertEquals("Premium", screen.supportActionBar!!.subtitle)

        // The VIEW intent is started from the screen itself, and the screen is expected to send it
        // on to BrowserActivity instead.
        screen.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://dpm.example/terms")))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component!!.className)
        assertEquals("https://dpm.example/terms", next.getStringExtra("url"))
    }
}
