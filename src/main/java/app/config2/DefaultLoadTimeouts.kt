/*
 * Fallback banner retry delays in seconds; AdConfigAssembler converts them to milliseconds.
 */
package app.config2

val defaultTimeouts: List<Long> = listOf(10L, 10L, 15L, 25L, 40L, 60L)
