package ranking

abstract class RankedItem : Comparable<RankedItem> {

    abstract val level: Level

    abstract val isTerminal: Boolean

    /**
     * Levels compare by enum declaration order, so WARNING sorts before ERROR, and ERROR before
     * HIDDEN.
     */
    override fun compareTo(other: RankedItem): Int = when {
        this.level == other.level -> when {
            // if this not terminal, but other is terminal sort this after other
            !this.isTerminal && other.isTerminal -> 1
            this.isTerminal && !other.isTerminal -> -1
            else -> 0
        }
        // compare levels if they differ
        else -> this.level.compareTo(other.level)
    }
}
