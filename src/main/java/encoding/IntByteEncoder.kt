package encoding

internal abstract class IntByteEncoder {

    abstract fun encode(value: Int, bitsCount: Int): String

    // Big-endian bytes of value, using as many whole bytes as bitsCount needs
    protected fun toByteArray(value: Int, bitsCount: Int): ByteArray {
        // Rounds up to whole bytes, e.g. bitsCount 12 gives 2 bytes.
        val byteCount = (bitsCount + 7) / 8

        // First byte is the most significant and toByte keeps the low 8 bits, e.g. 0x1234 with 12
        // bits gives [0x12, 0x34].
        return IntArray(byteCount) { i ->
            value shr ((byteCount - i - 1) * 8)
        }.map { it.toByte() }.toByteArray()
    }
}
