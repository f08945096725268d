package app.packages

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** This app's package info, or null when the package manager cannot tell. */
fun getPackageInfo(context: Context): PackageInfo? = try {
    context.packageManager.getPackageInfo(context.packageName, 0)
} catch (e: PackageManager.NameNotFoundException) {
    null
}
