/*
 * Activity whose only work on creation is asking the shared RateManager instance to show the
 * feedback dialog.
 */
package com.lorrafen.rate.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import rate.RateManager

/**
 * Activity to display rate dialog.
 */
class RateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RateManager.getInstance().showFeedbackDialog(this)
    }
}
