package savedstate

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Returns the SavedStateRegistryOwner of a view tree.
 *
 * This view method retrieves the owner by walking up from this view through its parents and
 * looking for an associated SavedStateRegistryOwner, which can have been set by [setViewTreeOwner].
 */
fun View.findViewTreeOwner(): SavedStateRegistryOwner? {
    // Checks this view first, then each parent, and returns null at the first parent that isn't a
    // View.
    val found = generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner }
        .firstOrNull()
    return found
}

/**
 * Set the [SavedStateRegistryOwner] associated with this view tree.
 * The SavedStateRegistryOwner will be returned by [findViewTreeOwner] from this View
 * and its descendants.
 */
fun View.setViewTreeOwner(owner: SavedStateRegistryOwner?) {
    // Passing null clears the tag, so lookups fall through to ancestors.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
