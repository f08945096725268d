/*
 * Which sides of a view the outline provider rounds.
 */
package consent.analytics3

enum class RoundedSide {
    TOP,
    BOTTOM,
    ALL,
    NONE
}
