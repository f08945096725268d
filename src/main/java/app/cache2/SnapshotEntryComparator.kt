/*
 * Orders snapshot entries by their path string, so a directory's slash-ended entry sorts before
 * the entries inside it.
 */
package app.cache2

class SnapshotEntryComparator : Comparator<DirectoryEntry> {

    override fun compare(a: DirectoryEntry, b: DirectoryEntry): Int = compareValues(a.name, b.name)
}
