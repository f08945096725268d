/*
 * Supplies the Boolean rx preference holding the lat flag.
 */
package lat

import com.f2prateek.rx.preferences2.Preference as Pref

interface LatPreferenceSource {
    val latPreference: Pref<Boolean>
}
