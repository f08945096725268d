/*
 * Material alert dialog builder whose dialogs always get a fixed pixel width, taken from the
 * consent_dialog_width dimension unless the caller passes another, while the height wraps the
 * content.
 */
package com.lorrafen.consent2.ui.utils.alert

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.lorrafen.consent2.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ConsentAlertDialogBuilder constructor(
    context: Context,
    private val dialogWidth: Int = context.resources.getDimensionPixelSize(
        R.dimen.consent_dialog_width
    )
) : MaterialAlertDialogBuilder(context) {

    private fun AlertDialog.setDefaultWidth(): AlertDialog {
        // The window can be null, in which case no layout is applied and the dialog keeps its
        // default size.
        window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    override fun create(): AlertDialog {
        return super.create().setDefaultWidth()
    }
}
