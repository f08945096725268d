package app.validation

import android.util.Patterns

@Suppress("SwallowedException")
internal fun validateUrls(list: List<String>?, message: String): List<String> {
    // A null list yields an empty list. The first invalid URL throws, with the URL appended
    // straight after the message.
    list?.forEach {
        if (!Patterns.WEB_URL.matcher(it).matches()) {
            throw IllegalArgumentException("$message$it")
        }
    }
    return list.orEmpty()
}
