/*
 * Provides a Fragment extension that returns a ViewBindingPropertyDelegate for use with by,
 * passing the fragment, binding factory and optional onBind callback.
 */
package com.lorrafen.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

public fun <T : ViewBinding> Fragment.viewBinding(
    bindingViewFactory: (View) -> T,
    onBind: ((T) -> Unit)? = null
): ViewBindingPropertyDelegate<T> {
    return ViewBindingPropertyDelegate(this, bindingViewFactory, onBind)
}
