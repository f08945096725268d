/*
 * Creates a view model by finding the initializer registered for exactly the requested class and
 * calling its lambda with the given extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory, which is dedicated to create [ViewModel] of specific classes
 */
public class ViewModelFactory(private vararg val initializers : Initializer<*>) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: Extras): T {
        var instance: ViewModel? = null

        // Every initializer is checked and run on a match, so with duplicate classes each lambda
        // runs and the last result wins.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                instance = initializer.initializer.invoke(extras) as? ViewModel
            }
        }

        // Reached when no class matches, including a subclass or superclass of a registered class.
        if (instance == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }

        @Suppress("UNCHECKED_CAST")
        return instance as T
    }
}
