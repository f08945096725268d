package navigation

/**
 * A single-method interface, so a lambda can serve as an implementation.
 */
internal fun interface Releasable {

    fun release()
}
