package ui.motion

import androidx.compose.ui.util.packFloats

/**
 * Value-object to hold velocity in pixels per second.
 *
 * Internally stores both components packed into a single Long value.
 *
 */
@JvmInline
value class PixelVelocity(private val packed: Long) {

    /** Gets the horizontal velocity component, in pixels per second. */
    val x: Float
        get() = Float.fromBits((packed shr 32).toInt())

    /** Gets the vertical velocity component, in pixels per second. */
    val y: Float
        get() = Float.fromBits((packed and 0xffffffffL).toInt())

    /**
     * Component-wise difference, repacked through VelocityPacking, so the packing must keep x in
     * the high 32 bits to match the getters.
     */
    operator fun minus(other: PixelVelocity): PixelVelocity =
        PixelVelocity(packFloats(this.x - other.x, this.y - other.y))

    /**
     * Component-wise sum, with the same packing rule as minus.
     */
    operator fun plus(other: PixelVelocity): PixelVelocity =
        PixelVelocity(packFloats(this.x + other.x, this.y + other.y))

    override fun toString(): String = "($x, $y) px/sec"

    companion object {

        /**
         * Packed once, so each read of zero only wraps the cached Long.
         */
        private val ZERO: Long = packFloats(0f, 0f)

        /** An instance of [PixelVelocity] with both fields set to 0. */
        val zero: PixelVelocity get() = PixelVelocity(ZERO)
    }
}
