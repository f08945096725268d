/*
 * Answers the string provider's calls from an Android context.
 */
package app.strings

import android.content.Context
import androidx.annotation.StringRes

class ContextStringProvider(private val context: Context) : StringProvider {
    /**
     * Loads the label the package manager shows for the app, again on every read.
     */
    override val applicationName: String get() = context.applicationInfo.loadLabel(context.packageManager).toString()

    override val packageName: String get() = context.packageName

    override fun getString(@StringRes resId: Int): String = context.resources.getString(resId)

    /**
     * The arguments fill the placeholders of the resource, in order.
     */
    override fun getStringFormatted(@StringRes resId: Int, vararg formatArgs: String): String =
        context.getString(resId, *formatArgs)
}
