/*
 * Drives the consent activity to the ad preferences page and checks two cases. Leaving without
 * changes shows no dialog. Switching a purpose off and saving stores a partial consent and ends
 * the flow. openAdPrefs first sets the region and consent states, so the activity shows the
 * ConsentFragment whose primary button leads to AdPrefsFragment. Both tests wait on the main
 * looper through idleUntil between steps.
 */
package app.ads

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.consent5.ConsentState
import app.gdpr.ConsentStatus
import app.sync.RegionCode
import com.lorrafen.consent2.R
import com.lorrafen.consent2.ui.consent.ConsentActivity
import consent6.ConsentManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdPrefsFragmentTest {

    /**
     * Runs up to 300 rounds of 100 ms of looper time plus 20 ms of real sleep, returning as soon
     * as done() is true. If it never is, it just returns and the assertions that follow fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Opens the ad preferences from the ads page's options button and waits until they are loaded. */
    private fun openAdPrefs(): Pair<ConsentActivity, AdPrefsFragment> {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        // These states, set before the activity is built, decide which page it opens; here that is
        // expected to be the ConsentFragment.
        manager.applies.getRegion().set(RegionCode.EU)
        manager.easyConsent.setState(ConsentState.ACCEPTED)
        manager.adsConsent.setState(ConsentStatus.UNKNOWN)
        val activity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        idleUntil { fragments.fragments.lastOrNull() is consent.ui.ConsentFragment }
        fragments.fragments.last().requireView().findViewById<Button>(R.id.primary_button)!!.performClick()
        // A loading state of true is what this test takes to mean the preferences are loaded.
        idleUntil { (fragments.fragments.lastOrNull() as? AdPrefsFragment)?.viewModel?.loadingStateLiveData?.value == true }
        return activity to fragments.fragments.last() as AdPrefsFragment
    }

    @Test
    fun backWithoutChangesLeavesWithoutAsking() {
        val (activity, _) = openAdPrefs()
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.supportFragmentManager.fragments.lastOrNull() !is AdPrefsFragment }
        assertFalse(activity.supportFragmentManager.fragments.lastOrNull() is AdPrefsFragment)
        // No dialog was shown at all on the way out.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun optionsOpenThePurposesAndSavingStoresTheChoice() {
        val manager = ConsentManager.getInstance(RuntimeEnvironment.getApplication())
        val (activity, adPrefs) = openAdPrefs()
        val list = adPrefs.requireView().findViewById<RecyclerView>(R.id.list)!!
        // A lambda, so each call re-reads the holders currently attached to the list.
        val holders = { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
        idleUntil { holders().any { it is PurposesAdapter.SinglePurposeViewHolder } }

        // Nothing was chosen before, so every purpose starts accepted; purpose 1 is switched off.
        val purpose = holders().single { it is PurposesAdapter.SinglePurposeViewHolder }
        val toggle = purpose.itemView.findViewById<CompoundButton>(consent6.R.id.v_H)!!
        assertTrue(toggle.isChecked)
        toggle.performClick()

        // Saving with changes shows a notice; its OK stores the choice and ends the flow.
        adPrefs.requireView().findViewById<Button>(R.id.save_and_exit)!!.performClick()
        // Idling lets the notice dialog appear before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }

        // With one purpose off, the ads consent becomes PARTIAL; in the stored purposes, 1 is
        // false and 2 stays true.
        assertEquals(ConsentStatus.PARTIAL, manager.adsConsent.getState())
        val stored = manager.getGdprConsentManager().vendorListStateInfo!!
        assertFalse(stored.purposes[1])
        assertTrue(stored.purposes[2])
        assertTrue(activity.isFinishing)
    }
}
