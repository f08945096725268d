/*
 * Gives access to the stored euid as a string preference.
 */
package identity

import preferences.Pref

interface EuidSource {
    val euid: Pref<String>
}
