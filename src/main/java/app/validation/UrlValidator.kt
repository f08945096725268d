/*
 * Checks each URL against the platform web-URL pattern and throws on the first mismatch, with
 * message as a prefix; a null list gives an empty one.
 */
package app.validation

import android.util.Patterns

@Suppress("SwallowedException")
internal fun List<String>?.validateUrls(message: String): List<String> {
    this?.forEach {
        if (!Patterns.WEB_URL.matcher(it).matches()) {
            throw IllegalArgumentException("$message$it")
        }
    }
    return orEmpty()
}
