package storage

import android.content.Context
import install.InstallTimeProvider

/** The app's install time, as the package manager reports it. */
class SessionStorage(private val context: Context) : InstallTimeProvider {
    override val installTime: Long
        get() = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
}
