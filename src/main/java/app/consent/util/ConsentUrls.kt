/*
 * Debuggable builds get the test consent host and all other builds get the production one.
 */
package app.consent.util

import android.content.Context
import app.ext.isDebuggable

object ConsentUrls {

    fun getConsentUrl(context: Context): String = if (context.isDebuggable)
        "https://consent-test.vendor.example"
    else
        "https://consent.vendor.example"
}
