package app.consent.util

/**
 * A data structure that provides storage for a fixed number of bits.
 */
interface MutableBitSet: ReadOnlyBitSet {
    /**
     * Sets the bit at the specified index to `true`.
     * @param bit a bit index.
     */
    fun setBit(bit: Int)
    /**
     * Sets the bit at the specified index to the specified value.
     * @param bit a bit index.
     * @param value a bit value.
     */
    fun setBitValue(bit: Int, value: Boolean)
}
