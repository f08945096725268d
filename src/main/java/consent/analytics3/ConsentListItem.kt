package consent.analytics3

abstract class ConsentListItem(
    val viewType: Int,
) : IntIdBase(viewType) {

    /** Identity for diffing; items of one view type that repeat override it. */
    open fun getItemId(): Int = viewType

    /**
     * Mutable. The adapter finds changes by comparing hashCode snapshots, not object identity.
     */
    var isEnabled: Boolean = true
}
