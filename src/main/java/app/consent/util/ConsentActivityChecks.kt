package app.consent.util

import android.app.Activity
import com.lorrafen.consent2.ui.consent.ConsentActivity

/**
 * Check if current Activity is ConsentActivity.
 * @param activity - Activity to check.
 */
fun isConsentActivity(activity: Activity?) = activity is ConsentActivity
