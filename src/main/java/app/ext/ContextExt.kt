/*
 * Context and Activity helpers for preference files, package and device facts, system services,
 * screen size, theme attributes and system bars. Several exist both as an extension and as a plain
 * function or a renamed getter, so Kotlin and Java callers reach the same code. Package-manager
 * lookups, meta-data, the installer and link opening catch their exceptions and give null, false,
 * an empty string or nothing instead.
 */
@file:JvmName("ContextExt")

package app.ext

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import app.packages.getPackageInfo
import java.io.InputStream

/** Private preferences file of the given name. */
fun Context.getPreferences(name: String): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Renamed on the JVM because this compiles to getPreferences(Context, String), the same signature
 * as the extension above.
 */
@JvmName("getPreferencesOf")
fun getPreferences(context: Context, name: String): SharedPreferences = context.getPreferences(name)

fun Context.prefs(name: String): SharedPreferences = getPreferences(name)

/** The app's default preferences file, as PreferenceManager names it. */
fun Context.getDefaultPreferences(): SharedPreferences = getPreferences(packageName + "_preferences")

fun Context.defaultPrefs(): SharedPreferences = getDefaultPreferences()

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/** Reads the whole stream as UTF-8 and closes it. */
fun InputStream.readText(): String = bufferedReader().use { it.readText() }

/** sw600dp and wider counts as a tablet. */
val Context.isTablet: Boolean
    /**
     * The getter of an is-prefixed property compiles to isTablet(Context), which would clash with
     * the isTablet() extension below.
     */
    @JvmName("isTabletScreen")
    get() = resources.configuration.smallestScreenWidthDp >= 600

fun Context.isTablet(): Boolean = isTablet

/**
 * This would also be isTablet(Context) on the JVM, so it needs a third name.
 */
@JvmName("isTabletOf")
fun isTablet(context: Context): Boolean = context.isTablet

fun Context.isLandscape(): Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

val Context.isDebuggable: Boolean
    /**
     * Renamed for the same clash, here with the isDebuggable() extension below.
     */
    @JvmName("isDebuggableApp")
    get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

fun Context.isDebuggable(): Boolean = isDebuggable

val Context.versionName: String
    /**
     * Without the rename the getter would be getVersionName(Context), the same as both functions
     * below; missing package info gives an empty name.
     */
    @JvmName("versionNameOf")
    get() = getPackageInfo(this)?.versionName ?: ""

fun Context.getVersionName(): String = versionName

@JvmName("getVersionNameOf")
fun getVersionName(context: Context): String = context.versionName

@Suppress("DEPRECATION")
fun getVersionCode(context: Context): String {
    val info = getPackageInfo(context) ?: return ""
    // From API 28 the version code is a long, and the int field is deprecated; older releases have
    // only the int.
    return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toString() else info.versionCode.toString()
}

@Suppress("DEPRECATION")
fun getInstallerPackageName(context: Context): String? = try {
    val pm = context.packageManager
    // API 30 replaced getInstallerPackageName with install source info; any exception from either
    // call gives null.
    if (Build.VERSION.SDK_INT >= 30) pm.getInstallSourceInfo(context.packageName).installingPackageName
    else pm.getInstallerPackageName(context.packageName)
} catch (e: Exception) {
    null
}

fun Context.getInstallerPackageName2(): String = getInstallerPackageName(this) ?: ""

/**
 * Only the result of getPackageInfo matters: a NameNotFoundException means the package is not
 * found and gives false.
 */
fun Context.isPackageInstalled(packageName: String): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/** BCP 47 tag of the current locale, e.g. "en-US". */
fun Context.getLocaleTag(): String = resources.configuration.locales[0].toLanguageTag()

private fun Context.metaData() = try {
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
} catch (e: PackageManager.NameNotFoundException) {
    null
}

/**
 * A meta-data value of any type comes back in its string form; a missing key, missing meta-data or
 * unknown package gives null.
 */
fun Context.getMetaString(name: String): String? = metaData()?.get(name)?.toString()

/**
 * A missing key, missing meta-data or a value that is not a boolean gives default.
 */
fun Context.getMetaBoolean(name: String, default: Boolean): Boolean = metaData()?.getBoolean(name, default) ?: default

fun Context.getActivityManager(): ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

fun Context.getConnectivityManager(): ConnectivityManager =
    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * The as? cast yields null when the service is not available, rather than throwing.
 */
fun Context.getKeyguardManager(): KeyguardManager? = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager

fun Context.getPowerManager(): PowerManager? = getSystemService(Context.POWER_SERVICE) as? PowerManager

@Suppress("DEPRECATION")
fun getScreenSize(context: Context): Point? {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return null
    // getSize gives the area available to the app, which can leave out system decorations;
    // getRealScreenSize below includes them.
    return Point().also { wm.defaultDisplay.getSize(it) }
}

@Suppress("DEPRECATION")
fun getRealScreenSize(context: Context): Point? {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return null
    return Point().also { wm.defaultDisplay.getRealSize(it) }
}

/** A boolean theme attribute of the context; false when the theme does not set it. */
fun resolveBoolean(context: Context, attr: Int): Boolean {
    val value = TypedValue()
    // The final true resolves references to their final value; an unset attribute fails the
    // lookup, and a set one counts as true when its data is nonzero.
    return context.theme.resolveAttribute(attr, value, true) && value.data != 0
}

/** The Activity this context wraps, if any. */
fun Context.findActivity(): Activity? {
    var ctx: Context? = this
    // Unwraps base contexts, because a wrapper may sit around the Activity; a chain that ends in a
    // non-wrapper context gives null.
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

val Activity.isDestroyedOrFinishing: Boolean
    get() = isFinishing || isDestroyed

/** Detaches the view from its parent; with [clearChildren] a view group also drops its own children. */
fun View.removeFromParent(clearChildren: Boolean = false) {
    (parent as? ViewGroup)?.removeView(this)
    // Children are removed only after the view itself has left its parent.
    if (clearChildren && this is ViewGroup) removeAllViews()
}

fun Activity.openLink(link: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (e: Exception) {
        // no app can open the link
    }
}

fun hideStatusBar(activity: Activity) {
    // A null insets controller leaves the status bar as it is; the same holds for showStatusBar.
    activity.window.insetsController?.hide(WindowInsets.Type.statusBars())
}

fun showStatusBar(activity: Activity) {
    activity.window.insetsController?.show(WindowInsets.Type.statusBars())
}

/** Hides the status and navigation bars; a swipe shows them for a while. */
fun Activity.hideSystemUi() {
    window.insetsController?.let {
        it.hide(WindowInsets.Type.systemBars())
        // With this behavior, a swipe from the edge shows the hidden bars for a while instead of
        // bringing them back for good.
        it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
