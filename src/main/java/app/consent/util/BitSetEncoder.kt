/*
 * Encodes a bit set's raw bytes, without its length, as single-line Base64.
 */
package app.consent.util

import android.util.Base64

internal class BitSetEncoder {

    fun encode(value: ReadOnlyBitSet): String {
        return Base64.encodeToString(value.byteArray, Base64.NO_WRAP)
    }
}
