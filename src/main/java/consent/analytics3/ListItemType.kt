/*
 * Closed set of three singleton list item states.
 */
package consent.analytics3

sealed class ListItemType {
    object Expanded : ListItemType()
    object Collapsed : ListItemType()
    object Hidden : ListItemType()
}
