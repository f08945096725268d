/*
 * Single empty Option; the Nothing type lets it serve as every Option<T>.
 */
package app.reactive

object None : Option<Nothing>()
