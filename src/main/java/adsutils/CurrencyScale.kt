package adsutils

import java.math.BigDecimal

// Scales values down or up by a factor of 1000.

private val SCALE = BigDecimal("1000")

/**
 * Parsing toString keeps 1.5 -> 0.0015 exact; NaN or infinity throws.
 */
public fun scaleDown(value: Double): Double =
    BigDecimal(value.toString()).divide(SCALE).toDouble()

public fun scaleUp(value: Double): Double =
    BigDecimal(value.toString()).multiply(SCALE).toDouble()
