/*
 * Matches items by getItemId. Contents count as equal only when the new item's hash equals the
 * hash recorded for that id at the last submission, so items changed in place still show as
 * changed.
 */
package consent.analytics3

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<ConsentListItem>() {

  internal var contentHashes: Map<Int, Int> = emptyMap()

  override fun areContentsTheSame(oldItem: ConsentListItem, newItem: ConsentListItem): Boolean {
    return contentHashes[oldItem.getItemId()] == newItem.hashCode()
  }

  override fun areItemsTheSame(oldItem: ConsentListItem, newItem: ConsentListItem): Boolean {
    return oldItem.getItemId() == newItem.getItemId()
  }

}
