/*
 * Base for parameters that turn one Bundle value into a small integer index through a subclass's
 * string table.
 */
package analytics.params2

import android.os.Bundle

internal abstract class EventParam(val paramName: String, val bitWidth: Int, private val default: Int) {

    protected abstract val valueIndices: Map<String, Int>

    protected fun <A, B> swappedPair(first: A, second: B): Pair<B, A> = second to first

    fun encodeBundle(eventParams: Bundle): Int {
        // A missing key gives the default, and so does any value whose toString is not a table
        // key; a Boolean true, for example, becomes "true", not "1".
        return eventParams[paramName]?.toString()?.let { valueIndices[it] } ?: default
    }
}
