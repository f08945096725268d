/*
 * Checks the subscription screen: the month and year text views get their prices once the store
 * answers, and a tap on the continue action leaves billing unavailable and the screen open.
 */
package com.melvatia.drumpadmachine

import android.os.Looper
import android.widget.TextView
import com.melvatia.drumpadmachine.activities.SubscriptionInnerActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J13: the subscription screen shows the store's month and year prices; buying ends unpaid and the app stays non-premium. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionScreenTest {
    @Test
    fun pricesComeFromTheStoreAndABuyEndsUnpaid() {
        val screen = Robolectric.buildActivity(SubscriptionInnerActivity::class.java).setup().get()
        // The month price view is the readiness signal. The loop below idles and sleeps up to 60
        // times, 50 ms each (about 3 s of real time), until the view shows a dollar sign.
        val month = screen.findViewById<TextView>(R.id.subs_month_price)!!
        // the store answers off the main thread
        repeat(60) { if (!month.text.contains("$")) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertTrue(month.text.toString(), month.text.contains("$7.99"))
        assertTrue(screen.findViewById<TextView>(R.id.subs_year_price)!!.text.contains("$29.99"))

        screen.findViewById<android.view.View>(R.id.continue_action)!!.performClick()
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
        assertFalse(DrumPadMachineApplication.getInstance().settings.isBillingAvailable)
        assertFalse(screen.isFinishing)
    }
}
