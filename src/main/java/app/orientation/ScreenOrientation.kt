/*
 * The two orientations reported; there is no undefined or square value.
 */
package app.orientation

enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
}
