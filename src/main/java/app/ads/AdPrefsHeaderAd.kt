/*
 * Singleton consent list item that passes the constant 7 to ConsentListItem.
 */
package app.ads

import consent.analytics3.ConsentListItem

object AdPrefsHeaderAd : ConsentListItem(7)
