package app.cache2

import java.io.File

/**
 * Size on disk of a file, or of everything under a directory.
 */
internal object FileSizeCalculator {
    fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
