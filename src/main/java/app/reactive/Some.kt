package app.reactive

/**
 * The present value of an Option.
 */
data class Some<out T>(val value: T) : Option<T>()
