package app.consent.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import app.ext.resolveBoolean
import consent6.ConsentBools
import consent6.ConsentIds
import util.time.isSmartBarDevice
import util.time.isXiaomiDevice

/**
 * Set up status & navigation bars.
 * If [isLightOverride] is given - it is used instead of the resolved theme value.
 * @param activity - Activity to set up.
 * @param isLightOverride - force setup.
 */
@Suppress("DuplicateBranchesInSwitch")
fun setupSystemBars(activity: Activity, isLightOverride: Boolean? = null) {
    // This resource picks which theme attribute decides the bar style, and a non-null
    // isLightOverride skips both lookups.
    val darkBarsFlag = activity.resources.getBoolean(ConsentBools.darkBarsFlag)
    val lightBars = (
        isLightOverride ?: if (!darkBarsFlag) {
            resolveBoolean(
                activity, ConsentIds.lightBarsRes
            )
        } else {
            resolveBoolean(
                activity, ConsentIds.darkBarsRes
            )
        }
        )

    val window = activity.window
    when {
        // Xiaomi and SmartBar devices use the legacy path
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            !isXiaomiDevice && !isSmartBarDevice
        -> {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                show(WindowInsets.Type.systemBars())
                // The second argument is the mask, so only the light-status-bar bit changes and
                // other appearance flags keep their values.
                setSystemBarsAppearance(
                    if (lightBars) { //setup Light status bar icons
                        0
                    } else { //setup Dark status bar icons
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    },
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
                setSystemBarsAppearance(
                    if (lightBars) { //setup Light navigation bar icons
                        0
                    } else { //setup Dark navigation bar icons
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    },
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            }
        }
        else -> {
            // Plain assignment replaces any earlier visibility flags. The light-bar flags below
            // are ORed onto it, so this must come first.
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
            // Without this flag, the statusBarColor and navigationBarColor set at the end have no
            // effect.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            if (!lightBars) {
                when {
                    // Light navigation icons need API 26 and light status icons need API 23. Below
                    // that, only translucency is available.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        // Dark status and navigation bar icons
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                        // Dark status bar icons
                        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        // Translucent navigation bar
                        window.addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        )
                    }
                    else -> {
                        // Translucent status and navigation bars
                        window.addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        )
                    }
                }
            } else {
                // Removes translucency that an earlier call with the other style may have added to
                // this window.
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            }
        }
    }
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
    // Contrast enforcement exists from API 29. Left on, the system may draw a scrim over the
    // transparent bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = false
    }
}

/** Extension form of [setupSystemBars], as the fragments call it. */
fun Activity.setupSystemBars() = setupSystemBars(this)

/** Object form of [setupSystemBars], as the Java-style callers use it. */
object SystemBarsHelper {
    fun setupSystemBars(activity: Activity) = app.consent.util.setupSystemBars(activity)
}
