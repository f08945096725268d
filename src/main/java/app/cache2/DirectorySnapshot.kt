/*
 * Walks a file or directory tree recursively and builds a flat list of entries whose names are
 * paths starting at the root name. Each call returns the full byte size below it at any depth, but
 * entries are only kept up to maxDepth. A parent copies a child's entries only when the child is
 * larger than minSize.
 */
package app.cache2

import java.io.File
import kotlin.math.max

data class DirectorySnapshot(
    val entries: MutableList<DirectoryEntry>?,
    val size: Long,
    val date: Long
) {

    companion object Factory {

        /**
         * Строим рекурсивное дерево директории.
         *
         * depth - глубина обхода директорий
         * minSize - минимальный размер файла, чтобы он был добавлен в entries
         */
        fun create(
            file: File,
            fileName: String,
            depth: Int = 0,
            maxDepth: Int,
            minSize: Long
        ): DirectorySnapshot {
            // Past maxDepth the entries are null, telling the parent nothing was collected, though
            // sizes are still summed.
            val entries = if (depth <= maxDepth) ArrayList<DirectoryEntry>() else null
            var size = 0L

            if (file.isDirectory) {
                val dirFiles = file.listFiles()
                var snapshotDirSize = 0L
                var snapshotDirDate = 0L
                if (dirFiles != null) {
                    for (innerFile in dirFiles) {
                        // Child names extend the parent path, for example cacheDir/images/a.png.
                        val dirSnapshot =  create(innerFile, "$fileName/${innerFile.name}", depth + 1, maxDepth, minSize)
                        val files = dirSnapshot.entries
                        val fileSize = dirSnapshot.size
                        val fileDate = dirSnapshot.date

                        size += fileSize

                        snapshotDirSize += fileSize
                        snapshotDirDate = max(snapshotDirDate, fileDate)

                        // With maxDepth 1, the root copies its direct children's entries, but
                        // those children do not copy their own children. The root's list therefore
                        // holds the depth-one items plus the root itself.
                        if (depth < maxDepth) {
                            // Copying uses a strict comparison while files use at least minSize.
                            // With minSize 1,000, a 1,000-byte file gets its own entry, but that
                            // entry is not copied into its parent.
                            if (fileSize > minSize) {
                                if ((files != null) && (entries != null)) {
                                    entries.addAll(files)
                                }
                            }
                        }
                    }
                }

                if (depth <= maxDepth) {
                    // A directory adds itself after its children, with a trailing slash, the sum
                    // of its children's sizes and the newest child time; that time is 0 if the
                    // directory is empty or unreadable.
                    entries?.add(DirectoryEntry("$fileName/", snapshotDirSize, snapshotDirDate))
                }
            } else if (file.isFile) {
                val fileSize = file.length()

                size += fileSize

                if (depth <= maxDepth) {
                    if (fileSize >= minSize) {
                        entries?.add(DirectoryEntry(fileName, fileSize, file.lastModified()))
                    }
                }
            }
            // The returned date is the item's own lastModified, not the newest child time used in
            // the directory's entry.
            return DirectorySnapshot(entries, size, file.lastModified())
        }
    }
}
