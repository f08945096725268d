/*
 * Holds a stall duration and a main-thread stack trace flattened into newline-separated text. It
 * offers that text UTF-8 URL-encoded, or as a readable message.
 */
package anr

import java.net.URLEncoder

internal class AnrReport(
    private val durationMs: Long,
    stackTrace: Array<StackTraceElement>
) {
    private val stackTraceText = buildString {
        stackTrace.forEach {
            append(it.toString())
            append("\n")
        }
    }

    fun getEncodedStackTrace(): String = URLEncoder.encode(stackTraceText, Charsets.UTF_8.name())

    override fun toString(): String = "Application Not Responding for at least $durationMs ms. \n$stackTraceText"
}
