/*
 * Adapts a Kotlin lambda to LiveData's Observer; equality and hash come from the wrapped lambda,
 * so two wrappers of one lambda count as the same observer.
 */
package com.lorrafen.consent2.ui.consent

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Wrapper of a kotlin lambda for LiveData#observe.
 */
internal class FunctionObserver<T>(private val function: (t: T?) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that is also a FunctionAdapter is compared by its delegate, even if it is a
     * different adapter class.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is Observer<*> || other !is FunctionAdapter) {
            false
        } else {
            getFunctionDelegate() == other.getFunctionDelegate()
        }
    }

    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
