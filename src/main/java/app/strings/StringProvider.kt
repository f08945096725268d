/*
 * Declares the app name, the package name and lookup of plain or formatted string resources.
 */
package app.strings

import androidx.annotation.StringRes

interface StringProvider {
    val applicationName: String
    val packageName: String
    fun getString(@StringRes resId: Int): String
    fun getStringFormatted(@StringRes resId: Int, vararg formatArgs: String): String
}
