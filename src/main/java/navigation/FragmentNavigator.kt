/*
 * Carries out navigation commands for one activity. Back pops the fragment back stack, an activity
 * command starts its intent, and a fragment command adds a new fragment on top of the container.
 * Fragments are added, not replaced, so the previous one stays in the manager, hidden and capped
 * at STARTED, and comes back when that transaction is popped. The fragment manager is read from
 * the activity on every access.
 */
package navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import consent.ConsentModule
import consent.animation.AnimationsHelper
import consent.animation.applyAnimation
import kotlin.reflect.KClass

internal class FragmentNavigator (
    private val activity: AppCompatActivity,
    private val animationsHelper: AnimationsHelper,
    private val containerId: Int
) : Navigator {

    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    private fun popBack() {
        // An empty back stack means no screen was pushed here, so the navigator logs a warning and
        // leaves the stack alone.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            ConsentModule.instance.logWarning("[Navigator] can't close fragment, back stack is empty")
        }
    }

    private fun showFragment(
        screen: KClass<out Fragment>,
        args: Bundle?
    ) {
        // This is read before the transaction, so both the animation choice and the hiding target
        // the fragment now shown in the container.
        val currentFragment = currentFragment()

        val animMode =
            animationsHelper.getAnimationFor(currentFragment = currentFragment?.let { it::class }, nextFragment = screen)

        // addToBackStack makes each opened screen one entry, so a single popBack undoes exactly
        // one add along with its hide and lifecycle cap. commit only schedules the transaction, so
        // currentFragment may still return the old fragment right after.
        fragmentManager.beginTransaction()
            .applyAnimation(animationsHelper, animMode)
            .setReorderingAllowed(true)
            .add(
                containerId,
                screen.java,
                args
            )
            .addToBackStack(null)
            .apply {
                if (currentFragment != null) {
                    hide(currentFragment)
                    // Capping the covered fragment at STARTED moves it out of RESUMED while it is
                    // hidden; popping the entry restores it.
                    setMaxLifecycle(currentFragment, Lifecycle.State.STARTED)
                }
            }
            .commit()
    }

    fun currentFragment(): Fragment? {
        return fragmentManager.findFragmentById(containerId)
    }

    override fun handle(command: NavigationCommand) {
        when (command) {
            is NavigationCommand.Back -> {
                popBack()
            }
            is NavigationCommand.OpenActivity -> {
                activity.startActivity(command.intent)
            }
            is NavigationCommand.OpenFragment -> {
                showFragment(command.screen, command.args)
            }
        }
    }
}
