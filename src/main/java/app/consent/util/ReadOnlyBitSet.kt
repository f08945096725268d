package app.consent.util

interface ReadOnlyBitSet {
    val byteArray: ByteArray
    val length: Int
    /**
     * Returns a copy of current bit set.
     */
    fun copy(): MutableBitSet
    /**
     * Returns the bit value for the given index. The value is specified as a boolean.
     * @param bit index of a bit to get.
     * @return `true` if and bit is `1`, otherwise returns `false`.
     */
    operator fun get(bit: Int): Boolean

    /**
     * Returns `true` if the set has no bits or all of them are zero.
     */
    fun isEmpty(): Boolean {
        // A zero length counts as empty without reading byteArray. Otherwise any non-zero byte,
        // including padding bits, makes it non-empty.
        if (length == 0) return true
        byteArray.forEach {
            if (it != 0.toByte()) return false
        }
        return true
    }
}
