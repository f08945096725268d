/*
 * Base adapter that keeps its items in an AsyncListDiffer. submitList diffs the new list in the
 * background. Once the list is committed, it records each item's hashCode by getItemId in the
 * ItemDiffCallback, which the next diff compares against. View types come from each item's value.
 */
package consent.analytics3

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

/**
 * An abstract adapter that diffs its content changes asynchronously.
 */
abstract class ConsentListAdapter(
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val diffCallback = ItemDiffCallback()

  private val differ by lazy {
    AsyncListDiffer(this, diffCallback)
  }

  private fun updateContentHashes(value: List<ConsentListItem>) {
    diffCallback.contentHashes = value.associate { it.getItemId() to it.hashCode() }
  }

  val currentList: List<ConsentListItem>
    get() = differ.currentList

  fun submitList(value: List<ConsentListItem>) {
    // Copying keeps later changes to the caller's list out of the diff and out of the recorded
    // hashes.
    val copy = value.toList()
    differ.submitList(copy) { updateContentHashes(copy) }
  }

  override fun getItemCount(): Int = currentList.size

  override fun getItemViewType(position: Int): Int = currentList[position].value

}
