/*
 * Abstraction for querying the current screen orientation as PORTRAIT or LANDSCAPE.
 */
package app.orientation

interface OrientationProvider {
    fun getOrientation(): ScreenOrientation
}
