/*
 * Closed set of navigation requests, so when expressions over its subtypes in a navigator can be
 * exhaustive.
 */
package navigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

internal sealed class NavigationCommand {

    data class OpenFragment(
        val screen: KClass<out Fragment>,
        val args: Bundle? = null
    ) : NavigationCommand()

    data class OpenActivity(val intent: Intent) : NavigationCommand()

    object Back : NavigationCommand()
}
