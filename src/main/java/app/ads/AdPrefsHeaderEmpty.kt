/*
 * Singleton consent list item that passes the constant 0 to ConsentListItem.
 */
package app.ads

import consent.analytics3.ConsentListItem

object AdPrefsHeaderEmpty : ConsentListItem(0)
