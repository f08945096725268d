/*
 * Reads the orientation from the context's current resource configuration on each call, without
 * caching, so the result follows rotation, and maps it onto ScreenOrientation.
 */
package app.orientation

import android.content.Context
import android.content.res.Configuration

class ContextOrientationProvider(private val context: Context) : OrientationProvider {
    override fun getOrientation(): ScreenOrientation {
        return when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> ScreenOrientation.PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> ScreenOrientation.LANDSCAPE
            else -> ScreenOrientation.PORTRAIT  // UNDEFINED / SQUARE -> treat as portrait
        }
    }
}
