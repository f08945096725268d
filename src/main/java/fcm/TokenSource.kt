/*
 * Gives access to a token that is held as a string Pref.
 */
package fcm

import preferences.Pref

interface TokenSource {
    val token: Pref<String>
}
