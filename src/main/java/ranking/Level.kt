/*
 * Ranking levels in declaration order: WARNING, then ERROR, then HIDDEN.
 */
package ranking

enum class Level {
    WARNING, ERROR, HIDDEN
}
