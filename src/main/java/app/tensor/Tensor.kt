/*
 * Float tensor backed by a flat buffer sized to the product of its dimensions; reshape swaps in a
 * fresh buffer and copies the overlapping prefix.
 */
package app.tensor

import kotlin.math.min

internal class Tensor(shape: IntArray) {

    private var shape: IntArray = shape
    private var size: Int = sizeOf(shape)
    private var buffer: FloatArray = FloatArray(size)

    /**
     * Returns the live buffer, not a copy; after a reshape, a reference taken earlier no longer
     * tracks the tensor.
     */
    fun getData(): FloatArray {
        return buffer
    }

    fun dim(index: Int): Int {
        return shape[index]
    }

    fun rank(): Int {
        return shape.size;
    }

    fun reshape(newShape: IntArray) {
        shape = newShape
        val newSize = sizeOf(newShape)
        val newBuffer = FloatArray(newSize)

        // Only the first min(old, new) elements carry over; e.g. reshaping [2,3] to [4,2] copies 6
        // of 8 and leaves the last 2 zero.
        System.arraycopy(buffer, 0, newBuffer, 0, min(size, newSize))

        buffer = newBuffer
        size = newSize
    }

    companion object {
        private fun sizeOf(shape: IntArray): Int {
            if (shape.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            }

            var size = shape[0]

            for (i in 1 until shape.size) {
                size *= shape[i]
            }

            return size
        }
    }
}
