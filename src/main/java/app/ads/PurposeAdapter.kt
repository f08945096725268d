/*
 * Shows a list of purposes as expandable toggle rows in a RecyclerView, one PurposeViewHolder per
 * item. Rows are inflated from ExtendedToggleBinding and filled by the holder's bind. Every user
 * action goes to the one PurposesViewModel the adapter was given. The list is held by reference
 * and replaced as a whole through updatePurposes, which triggers a full rebind.
 */
package app.ads

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ExtendedToggleBinding

internal class PurposeAdapter(
    private var items: List<PurposeItemData>,
    private val viewModel: PurposesViewModel
) : RecyclerView.Adapter<PurposeViewHolder>() {

    init {
        // Stable ids come from getItemId below, so purpose ids within one list need to be
        // distinct.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: PurposeViewHolder, position: Int) {
        // Every row gets the same view model and reads its state from the item on each bind.
        holder.bind(items[position], viewModel)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PurposeViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ExtendedToggleBinding.inflate(layoutInflater, parent, false)
        return PurposeViewHolder(binding)
    }

    fun updatePurposes(purposes: List<PurposeItemData>) {
        this.items = purposes
        // The new list may be longer or shorter, so every row is rebound; the stable ids match the
        // rows that stay.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // Uses the purpose id rather than PurposeItemData.getItemId, so a row's id is the same in
        // every list that holds that purpose.
        return items[position].purposeData.purposeId.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // All rows share one view type, so onCreateViewHolder ignores viewType.
        return 3
    }
}
