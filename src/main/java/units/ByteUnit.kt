package units

/**
 * Byte size units; convert() turns a byte count into this unit (whole units, rounded down).
 */
enum class ByteUnit(private val bytes: Long) {
    BYTES(1L),
    KILOBYTES(1024L),
    MEGABYTES(1024L * 1024L),
    GIGABYTES(1024L * 1024L * 1024L);

    fun convert(byteCount: Long): Long = byteCount / bytes
}
