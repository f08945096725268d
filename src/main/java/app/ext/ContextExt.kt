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
