/*
 * Sealed, covariant base for optional values, with None as the empty case.
 */
package app.reactive

sealed class Option<out T> {

}
