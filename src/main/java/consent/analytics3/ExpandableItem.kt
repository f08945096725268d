/*
 * Lets a list item carry the expanded flag that ExpandableViewHolder reads.
 */
package consent.analytics3

interface ExpandableItem {
  var isExpanded: Boolean
}
