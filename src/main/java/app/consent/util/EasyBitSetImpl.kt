package app.consent.util

import consent.ConsentModule
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

/**
 * A data structure that provides storage for a fixed number of bits.
 * @param length a length of a bit set.
 * @param byteArray a byteArray of a bit set.
 */
internal class EasyBitSetImpl(
    override val length: Int = 0,
    override val byteArray: ByteArray = createByteArray(length)
) : MutableBitSet {

    private fun byteIndex(bit: Int) = bit / 8

    private fun bitOffset(bit: Int) = bit % 8

    /**
     * Sets the bit at the specified index to true.
     * @param bit a bit index.
     */
    override fun setBit(bit: Int) {
        setBitValue(bit, true)
    }

    /**
     * Sets the bit at the specified index to the specified value.
     * @param bit a bit index.
     * @param value a bit value.
     */
    override fun setBitValue(bit: Int, value: Boolean) {
        // Indices are 1-based: bit 1 is the lowest bit of byte 0, and bit 9 is the lowest bit of
        // byte 1. Writes past length are logged and dropped.
        if (bit - 1 >= length) {
            ConsentModule.instance.logSevere("Can't set bit at index=${bit-1}, length=$length")
            return
        }
        val e = byteIndex(bit - 1)
        val f = bitOffset(bit - 1)
        val b = byteArray[e]
        // Bit n uses mask 1 shl ((n - 1) % 8). For example, bit 3 gives 0b100.
        val mask = (1 shl f).toByte()
        if (value) {
            byteArray[e] = (b or mask)
        } else {
            byteArray[e] = (b and mask.inv())
        }
    }

    /**
     * Returns a copy of current bit set.
     */
    override fun copy(): MutableBitSet {
        return EasyBitSetImpl(
            length = length,
            byteArray = byteArray.copyOf()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EasyBitSetImpl

        if (length != other.length) return false
        return byteArray.contentEquals(other.byteArray)
    }

    /**
     * Returns the bit value for the given index. The value is specified as a boolean.
     * @param bit index of a bit to get.
     * @return `true` if and bit is `1`, otherwise returns `false`.
     */
    override operator fun get(bit: Int): Boolean {
        // Reads past length are logged and return false instead of throwing.
        if (bit - 1 >= length) {
            ConsentModule.instance.logSevere("Can't get bit at index=${bit - 1}, length=$length, fallback to false")
            return false
        }
        val e = byteIndex(bit - 1)
        return byteArray[e].toInt() and (1 shl bitOffset(bit - 1)) != 0
    }

    /**
     * Uses the same length and byte contents as equals, so equal sets hash alike.
     */
    override fun hashCode(): Int {
        var result = length
        result = 31 * result + byteArray.contentHashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            append("Length: $length, ")
            append("data: ")
            // Runs from 1 to length to match the 1-based get.
            for (i in 1..length) {
                append(if (this@EasyBitSetImpl.get(i)) "1" else "0")
            }
        }
    }

    companion object {

        /**
         * Rounds up to whole bytes: length 9 gives 2 bytes, length 16 gives 2, and length 0 gives
         * none.
         */
        private fun createByteArray(length: Int) = ByteArray(length / 8 + if (length % 8 == 0) 0 else 1)
    }
}
