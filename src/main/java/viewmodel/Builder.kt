/*
 * Collects view model initializers and turns them into a factory; build copies the current list
 * into an array, so later addInitializer calls leave an already built factory unchanged.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

public class Builder {

    private val initializers : MutableList<Initializer<*>> = mutableListOf()

    public fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (extras: Extras) -> T
    ) {
        // Duplicate classes are kept, and the factory returns the last one's result.
        initializers += Initializer(clazz.java, initializer)
    }

    public fun build() : ViewModelProvider.Factory {
        return ViewModelFactory(*initializers.toTypedArray())
    }

}
