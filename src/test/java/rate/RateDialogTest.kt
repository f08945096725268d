/*
 * Drives the rate flow through the main activity. Rate requests repeat until the rate publisher
 * emits 1, and the rate activity is built from the last recorded intent aimed at it. Its dialog's
 * positive button is then pressed. The test checks the published results, the logged rate_popup
 * events and the store link opened, and that later requests publish nothing.
 */
package rate

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.lorrafen.analytics.event.Event
import com.lorrafen.rate.ui.RateActivity
import com.melvatia.drumpadmachine.MainActivityDPM
import com.melvatia.drumpadmachine.PromoHelper
import com.melvatia.drumpadmachine.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J33: the app's rate request, when due by the shipped "rate" config, opens the rate dialog; a rating ends it. */
@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    @Test
    fun dueRequestOpensTheDialogAndARatingEndsIt() {
        val results = mutableListOf<Int>()
        RateManager.getInstance().getRatePublisher().subscribe { results.add(it) }
        val events = mutableListOf<String>()
        analytics4.Analytics.getInstance().subscribeEvents { e: Event -> if (e.name.startsWith("rate_popup")) events.add(e.name) }
        val main = Robolectric.buildActivity(MainActivityDPM::class.java).setup().get()

        // The default config (start 3, interval 3) arrives asynchronously; the third counted request is due.
        waitFor { PromoHelper.requestRateDialog(main); results.takeIf { 1 in it } }
        // Drains the recorded started activities until none is left and keeps the last one aimed
        // at the rate activity.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.last { it.component?.className == RateActivity::class.java.name }
        val rate = Robolectric.buildActivity(RateActivity::class.java, intent).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // 1 is published when the dialog is shown and 3 when the user rates.
        assertEquals(listOf(1, 3), results)
        assertEquals(listOf("rate_popup_shown", "rate_popup_shown_rate"), events)
        assertEquals("market://details?id=${main.packageName}", shadowOf(rate).nextStartedActivity.dataString)
        assertTrue(rate.isFinishing)
        // Once the user has rated, three more requests, one interval's worth, publish nothing.
        repeat(3) { PromoHelper.requestRateDialog(main) }
        assertEquals(listOf(1, 3), results)
    }
}
