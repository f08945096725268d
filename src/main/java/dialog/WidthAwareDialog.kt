/*
 * Material dialog builder whose create() gives the window a fixed width and wrap-content height.
 * The width defaults to the dialog_width dimension in pixels, and a null window is left unchanged.
 */
package dialog

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder as BaseDialog
import privacy.R

class WidthAwareDialog(
    context: Context,
    private val width: Int = context.resources.getDimensionPixelSize(R.dimen.dialog_width)
) : BaseDialog(context) {

    private fun AlertDialog.applyWidth() = this.apply {
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun create(): AlertDialog = super.create().applyWidth()
}
