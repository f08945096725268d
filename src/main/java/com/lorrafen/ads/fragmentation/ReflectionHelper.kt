/*
 * Loads a class by name, checks it against an expected parent type and calls one of its
 * constructors, letting any reflection failure propagate to the caller.
 */
package com.lorrafen.ads.fragmentation

internal object ReflectionHelper {
    fun isClassFound(className: String): Boolean {
        return runCatching { Class.forName(className) }.isSuccess
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> newInstanceWithArgs(
        className: String,
        superClass: Class<out T>,
        classes: Array<Class<*>>,
        parameters: Array<Any?>
    ): T {
        val clazz = Class.forName(className).asSubclass(superClass)
        // getDeclaredConstructor matches the exact parameter types and also finds non-public
        // constructors; isAccessible lets private ones be called.
        val constructor = clazz.getDeclaredConstructor(*classes).apply {
            isAccessible = true
        }
        return constructor.newInstance(*parameters)
    }

    fun <T> newInstance(className: String, superclass: Class<out T>): T {
        return newInstanceWithArgs<T>(className, superclass, emptyArray(), emptyArray())
    }
}
