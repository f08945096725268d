package app.ext

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo

/** The app's private preferences file of this name. */
fun Context.getPreferences(name: String): SharedPreferences =
    getSharedPreferences(name, Context.MODE_PRIVATE)

/** True when the installed build is debuggable (android:debuggable). */
val Context.isDebuggable: Boolean
    get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

/** True when a package of this name is installed (and visible to this app). */
fun Context.isPackageInstalled(packageName: String): Boolean =
    try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
        false
    }
