/*
 * Holds gesture defaults: a local key that defaults to false, plus private unit-scale and no-op
 * scope objects.
 */
package gesture

import locals.LocalKey
import locals.localKeyOf
import motion.ScaleElement

object GestureDefaults {
    @JvmStatic
    val alwaysFalseState: LocalKey<Boolean> = localKeyOf { false }

    private val unitDensity = object : ScaleElement {
        override fun scaleFactor(): Float = 1f
    }

    private val noOpScope = object : GestureScope {}
}
