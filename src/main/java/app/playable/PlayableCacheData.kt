package app.playable

import app.orientation.ScreenOrientation
import java.io.File

/**
 * The cached files of a playable, by their original url, and the orientation they were cached for.
 */
class PlayableCacheData(
    val files: Map<String, File>,
    val orientation: ScreenOrientation,
) {
    suspend fun getFile(url: String): File? = files[url]
}
