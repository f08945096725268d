package lanvitec.cache3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.File

/**
 * Delete file without throwing in any case.
 */
suspend fun File.safeDelete() = withContext(Dispatchers.IO) {
    // runCatching swallows every exception; directories are removed with all their contents.
    runCatching {
        if (exists()) {
            deleteRecursively()
        }
    }
}

/**
 * Saves the HTTP response to file.
 */
suspend fun File.saveResponse(body: ResponseBody) = withContext(Dispatchers.IO) {
    // Both streams close even if copying fails; existing file content is overwritten.
    body.byteStream().use { input -> outputStream().use { output -> input.copyTo(output) } }
}
