package consent.analytics3

abstract class ConsentListItem(
    open val itemId: Int,
) : IntIdBase(itemId) {

    /**
     * Mutable. The adapter finds changes by comparing hashCode snapshots, not object identity.
     */
    var isEnabled: Boolean = true
}
