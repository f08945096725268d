/*
 * Owns a SavedStateRegistry for a SavedStateRegistryOwner and ties it to the owner's lifecycle;
 * instances come only from create. attach must run while the lifecycle is still INITIALIZED.
 * performRestore runs attach itself when needed and must happen before STARTED, while performSave
 * passes straight to the registry.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateRestarter private constructor(private val owner: SavedStateRegistryOwner) {

    private var restarted = false
    val savedStateController: SavedStateRegistry = SavedStateRegistry()

    fun attach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateController.performAttach(lifecycle)
        // Setting the flag lets performRestore skip attach, which would otherwise fail its
        // INITIALIZED check once the lifecycle has moved on.
        restarted = true
    }

    fun performRestore(bundle: Bundle?) {
        if (!restarted) {
            attach()
        }

        val lifecycle = owner.lifecycle
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateController.performRestore(bundle)
    }

    fun performSave(outBundle: Bundle) {
        savedStateController.performSave(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }
    }
}
