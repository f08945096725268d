/*
 * Source-only annotation holding the integer ad status codes. nameOf maps a code to its label, or
 * to "Not Implemented!" for any other value.
 */
package y9

@Retention(AnnotationRetention.SOURCE)
annotation class AdStatus {

    companion object AdStatusFormatter {

        const val NOT_SHOWN: Int = 1

        const val SHOWN: Int = 2

        const val CLOSED: Int = 3

        fun nameOf(status: Int): String =
            when (status) {
                NOT_SHOWN -> "NOT_SHOWN"
                SHOWN -> "SHOWN"
                CLOSED -> "CLOSED"
                else -> "Not Implemented!"
            }
    }
}
