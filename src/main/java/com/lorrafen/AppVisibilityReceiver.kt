/*
 * Receives broadcasts and discards them, because onReceive ignores both its context and its
 * intent.
 */
package com.lorrafen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppVisibilityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intentionally does nothing.
    }

}
