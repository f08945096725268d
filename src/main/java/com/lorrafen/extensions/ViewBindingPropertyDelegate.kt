/*
 * Creates a fragment's view binding on first property access and caches it until the fragment's
 * view is destroyed. The init block watches the fragment lifecycle; once the fragment is created,
 * it follows each view lifecycle owner. When that view lifecycle ends, it passes the cached
 * binding to onBind and clears it, so the next access binds the new view.
 */
package com.lorrafen.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

public class ViewBindingPropertyDelegate<T : ViewBinding>(
    screen: Fragment,
    private val bindingViewFactory: (View) -> T,
    private val onBind: ((T) -> Unit)?
) : ReadOnlyProperty<Fragment, T> {
    /**
     * Cached binding, null before the first access and after each view destruction.
     */
    private var binding: T? = null

    init {
        screen.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                screen.viewLifecycleOwnerLiveData.observe(screen) { viewLifecycleOwner ->
                    // Releases the cached binding when the fragment's view is destroyed
                    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            viewLifecycleOwner.lifecycle.removeObserver(this)
                            binding?.let { onBind?.invoke(it) }
                            binding = null
                        }
                    })
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                screen.lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * Returns the cache if present. Otherwise it reads the view lifecycle, which the Fragment
     * library refuses when no view exists, then binds requireView() and caches the result.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }

        val viewLifecycle = thisRef.viewLifecycleOwner.lifecycle
        val viewLifecycleState = viewLifecycle.currentState
        // Only DESTROYED is below INITIALIZED, so this throws only for a destroyed view lifecycle.
        if (!viewLifecycleState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("[ViewBindingPropertyDelegate] can't access ${ViewBinding::class.simpleName}. View lifecycle is $viewLifecycleState!")
        }

        return bindingViewFactory(thisRef.requireView()).also { this.binding = it }
    }
}
