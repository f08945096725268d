package consent.vendorlist2

/** The value, or an IllegalArgumentException with the message when it is null. */
internal inline fun <T : Any> T?.requireNotNull(lazyMessage: () -> String): T =
    this ?: throw IllegalArgumentException(lazyMessage())

/** The text, or an IllegalArgumentException with the message when it is null or empty. */
internal inline fun String?.requireNotNullOrEmpty(lazyMessage: () -> String): String =
    if (isNullOrEmpty()) throw IllegalArgumentException(lazyMessage()) else this
