/*
 * Stores a bit set as one Base64 string made of a 4-byte big-endian length followed by the raw
 * bytes, and deserialize reads that same layout back.
 */
package app.consent.util

import android.util.Base64
import com.f2prateek.rx.preferences2.Preference as Pref

internal class BitSetSerializer : Pref.Converter<ReadOnlyBitSet> {

    /**
     * Big-endian decoding, so bytes 00 00 01 02 give 258; the 0xff masks stop negative bytes from
     * sign-extending.
     */
    private fun readInt(bs: ByteArray): Int {
        return (bs[0].toInt() and 0xff shl 24
            or (bs[1].toInt() and 0xff shl 16)
            or (bs[2].toInt() and 0xff shl 8)
            or (bs[3].toInt() and 0xff))
    }

    override fun deserialize(serialized: String): ReadOnlyBitSet {
        val rawByteArray = Base64.decode(serialized, Base64.NO_WRAP)
        // The first four bytes hold the bit count and the rest are the bits; input shorter than
        // four bytes throws here.
        val length = readInt(rawByteArray.copyOfRange(0, 4))
        val bs = rawByteArray.copyOfRange(4, rawByteArray.size)
        return EasyBitSetImpl(length, bs)
    }

    override fun serialize(value: ReadOnlyBitSet): String {
        return Base64.encodeToString(value.length.toBytes() + value.byteArray, Base64.NO_WRAP)
    }

    private fun Int.toBytes(): ByteArray {
        return byteArrayOf(
            (this shr 24).toByte(),
            (this shr 16).toByte(),
            (this shr 8).toByte(),
            toByte()
        )
    }
}
