/*
 * Extends MaterialAlertDialogBuilder so that create() post-processes each dialog: unless a boolean
 * resource is true, the window gets a fixed width from a dimension resource, and once shown a view
 * found by id has its minimum height set to zero.
 */
package com.lorrafen.consent2.utils

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.lorrafen.consent2.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Fixes default Material theme dialog width
 */
internal class ConsentAlertDialogBuilder(context: Context) :
    MaterialAlertDialogBuilder(context) {

    private fun AlertDialog.fixContentPanelMinHeight(): AlertDialog {
        // The view is looked up when the dialog is shown, since it may not exist yet right after
        // create().
        setOnShowListener {
            findViewById<View>(R.id.m)?.minimumHeight = 0
        }
        return this
    }

    private fun AlertDialog.setDefaultWidth(): AlertDialog {
        if (!context.resources.getBoolean(R.bool.a)) {
            // Height stays WRAP_CONTENT; only the width is fixed.
            window?.setLayout(
                context.resources.getDimensionPixelSize(R.dimen.c),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        return this
    }

    override fun create(): AlertDialog {
        return super.create()
            .setDefaultWidth()
            .fixContentPanelMinHeight()
    }
}
