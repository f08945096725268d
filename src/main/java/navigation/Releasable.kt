/*
 * Functional interface for objects that do their cleanup when release is called.
 */
package navigation

fun interface Releasable {

    fun release()
}
