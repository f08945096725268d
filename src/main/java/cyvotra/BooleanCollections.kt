package cyvotra

/**
 * Returns true if all elements are true, false if no element is true (also for an empty
 * Collection), or null if the Collection mixes true and false
 */
fun Collection<Boolean>.and(): Boolean? {
    val all = all { it }
    // [true, false] gives null, [false, false] gives false, and [true] gives true.
    return if (isEmpty()) false else if (any { it }) {if (all) true else null} else false
}
