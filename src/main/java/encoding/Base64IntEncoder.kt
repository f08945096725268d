/*
 * Renders an int as NO_WRAP Base64 of its bitsCount-sized big-endian bytes.
 */
package encoding

internal class Base64IntEncoder : IntByteEncoder() {

    override fun encode(value: Int, bitsCount: Int): String {
        return android.util.Base64.encodeToString(toByteArray(value, bitsCount), android.util.Base64.NO_WRAP)
    }
}
