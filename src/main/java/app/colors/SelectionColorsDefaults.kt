/*
 * Defines default selection colors: one handle color, plus that color at 40% alpha for the
 * background.
 */
package app.colors

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

private val HandleColor = Color(0xFF4286F4)

/**
 * The lambda runs only when no provider is present, which is after defaultSelectionColors below
 * has been initialized.
 */
val defaultSelectionColorsState: ProvidableCompositionLocal<SelectionColors> = compositionLocalOf { defaultSelectionColors }

val defaultSelectionColors: SelectionColors = SelectionColors(
    selectionHandleColor = HandleColor,
    selectionBackgroundColor = HandleColor.copy(alpha = 0.4f)
)
