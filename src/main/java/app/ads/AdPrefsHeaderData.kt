/*
 * Consent list item with view type 1 that carries a mutable, nullable selection flag.
 */
package app.ads

import consent.analytics3.ConsentListItem

data class AdPrefsHeaderData(
    var isSelected: Boolean? = null
) : ConsentListItem(
    viewType = 1
)
