/*
 * Immutable text style built from font, segments, alignment, fill and stroke, spacing, size and
 * shadow settings, with value-based equality.
 */
package app.text

import w0.f1_2
import w0.g1_2
import w0.t_2
import w0.v0_2

class TextStyle(
    val fontName: String,

    val segments: List<TextItem>,
    val alignment: v0_2,
    val fill: t_2?,
    val lineHeight: Float,
    val stroke: t_2?,
    val strokeWidth: Float,
    val letterSpacing: Float,

    val fontWeight: f1_2,

    val fontStyle: g1_2,

    val fontSize: Float,

    val shadowBlur: Float,
    val shadowOffsetX: Float,
    val shadowOffsetY: Float,
) : SpanStyle() {

    /**
     * Two styles are equal only when they have the exact same runtime class and every constructor
     * property matches; the javaClass check means a subclass instance never equals a plain
     * TextStyle, and segments are compared as lists, element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TextStyle

        if (fontName != other.fontName) return false
        if (fill != other.fill) return false
        if (lineHeight != other.lineHeight) return false
        if (stroke != other.stroke) return false
        if (strokeWidth != other.strokeWidth) return false
        if (letterSpacing != other.letterSpacing) return false
        if (fontWeight != other.fontWeight) return false
        if (fontStyle != other.fontStyle) return false
        if (fontSize != other.fontSize) return false
        if (shadowBlur != other.shadowBlur) return false
        if (shadowOffsetX != other.shadowOffsetX) return false
        if (shadowOffsetY != other.shadowOffsetY) return false
        if (alignment != other.alignment) return false
        if (segments != other.segments) return false

        return true
    }

    /**
     * Folds the same fourteen properties that equals checks, each step multiplying by 31 and
     * adding the next hash, so equal styles hash alike; a null fill or stroke contributes 0.
     */
    override fun hashCode(): Int {
        var result = fontName.hashCode()
        result = 31 * result + segments.hashCode()
        result = 31 * result + (fill?.hashCode() ?: 0)
        result = 31 * result + lineHeight.hashCode()
        result = 31 * result + (stroke?.hashCode() ?: 0)
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + letterSpacing.hashCode()
        result = 31 * result + fontWeight.hashCode()
        result = 31 * result + fontStyle.hashCode()
        result = 31 * result + fontSize.hashCode()
        result = 31 * result + shadowBlur.hashCode()
        result = 31 * result + shadowOffsetX.hashCode()
        result = 31 * result + shadowOffsetY.hashCode()
        result = 31 * result + alignment.hashCode()
        return result
    }
}
