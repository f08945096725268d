/*
 * Builds an AlertDialog whose two buttons and cancel call the matching RateDialogPresenter method;
 * the message is formatted with the app's label from the package manager.
 */
package ratedialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.lorrafen.rate.ui.RateActivity
import com.melvatia.drumpadmachine.R
import rate.RateSettings

/**
 * Builds the rate dialog: Rate / Later, cancel on back. Closing it ends a RateActivity host.
 */
internal object RateDialogFactory {

    /**
     * Back cancels and calls onCancel. Every close, by button or by back, dismisses the dialog,
     * and when the host is a RateActivity the dismiss listener finishes it, so that host closes
     * with its dialog.
     */
    fun createDialog(activity: Activity, settings: RateSettings, presenter: RateDialogPresenter): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setMessage(activity.getString(R.string.rate_message, activity.applicationInfo.loadLabel(activity.packageManager)))
            .setPositiveButton(R.string.rate_now) { _, _ -> presenter.onRate(activity) }
            .setNegativeButton(R.string.rate_later) { _, _ -> presenter.onLater() }
            .setOnCancelListener { presenter.onCancel() }
            .setOnDismissListener { if (activity is RateActivity) activity.finish() }
            .create()
}
