package util

/**
 * (a - b) mod c in [0, c). Reducing the operands first keeps the subtraction from overflowing.
 * Example: a 10, b 3, c 4 gives 2 - 3 = -1, which becomes 3.
 */
private fun differenceModuloInt(a: Int, b: Int, c: Int): Int {
    return positiveModInt(positiveModInt(a, c) - positiveModInt(b, c), c)
}

private fun differenceModuloLong(a: Long, b: Long, c: Long): Long {
    return positiveModLong(positiveModLong(a, c) - positiveModLong(b, c), c)
}

/**
 * Result is in [0, b) for positive b, since % keeps the dividend's sign: -7 % 3 = -1, corrected to
 * 2.
 */
private fun positiveModInt(a: Int, b: Int): Int {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}

private fun positiveModLong(x: Long, y: Long): Long {
    val mod = x % y
    return if (mod >= 0) mod else mod + y
}

/**
 * Returns the last element in sequence which starts from [start], goes to [end]
 * and changes elements by [step]. The last element is not less than [start] and not greater than [end].
 * If [step] is negative, the bounds are swapped.
 * [step] must be greater than `Int.MIN_VALUE`, and not equal to zero.
 */

fun getProgressionLastInt(start: Int, end: Int, step: Int): Int = when {
    // Example: start 1, end 9, step 3 gives 9 - 2 = 7, the last value of 1, 4, 7.
    step > 0 -> if (start >= end) end else end - differenceModuloInt(end, start, step)
    // Negating step is why Int.MIN_VALUE is excluded.
    step < 0 -> if (start <= end) end else end + differenceModuloInt(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * Returns the last element in sequence which starts from [start], goes to [end]
 * and changes elements by [step]. The last element is not less than [start] and not greater than [end].
 * If [step] is negative, the bounds are swapped.
 * [step] must be greater than `Long.MIN_VALUE`, and not equal to zero.
 */

fun getProgressionLastLong(start: Long, end: Long, step: Long): Long = when {
    step > 0 -> if (start >= end) end else end - differenceModuloLong(end, start, step)
    // Negating step is why Long.MIN_VALUE is excluded.
    step < 0 -> if (start <= end) end else end + differenceModuloLong(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}
