/*
 * Attaches suppressed exceptions by calling Throwable's addSuppressed method, which is looked up
 * by reflection once, when ThrowableMethods first loads. If no such method is found, the call does
 * nothing. newCollector returns a b_2 typed as c_2, and both methods are open so subclasses can
 * override them.
 */
package util

import dx.b_2
import dx.c_2
import java.lang.reflect.Method

internal open class SuppressionHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun newCollector(): c_2 {
        return b_2()
    }

    // Throwable's suppression methods, looked up by reflection
    private object ThrowableMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull { m ->
                m.name == "addSuppressed" && m.parameterTypes.last() == Throwable::class.java
            }
            getSuppressedMethod = methods.firstOrNull { m ->
                m.name == "getSuppressed"
            }
        }
    }
}
