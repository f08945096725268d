/*
 * Typed keys for text styling attributes: each object fixes the value type T that goes with it, so
 * code that reads or writes a property is checked at compile time, and because the class is sealed
 * a when over these keys can be exhaustive without an else.
 */
package app.text

import w0.t_2

sealed class TextProperty<T> {
    object FillProperty : TextProperty<t_2>()
    object LineHeightProperty : TextProperty<Float>()
    object SegmentsProperty : TextProperty<List<TextItem>>()
    object StrokeWidthProperty : TextProperty<Float>()
    object LetterSpacingProperty : TextProperty<Float>()
    object FontSizeProperty : TextProperty<Float>()
    object ShadowBlurProperty : TextProperty<Float>()
    object ShadowOffsetXProperty : TextProperty<Float>()
    object StrokeProperty : TextProperty<t_2>()
    object ShadowOffsetYProperty : TextProperty<Float>()
    object AlphaProperty : TextProperty<Float>()
    object ScaleProperty : TextProperty<Float>()
    object RotationProperty : TextProperty<Float>()
    object OpacityProperty : TextProperty<Float>()
    object PaddingProperty : TextProperty<Float>()
    object MarginProperty : TextProperty<Float>()
}
