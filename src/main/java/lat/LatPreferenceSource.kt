package lat

import yn.Pref

/**
 * Owns the stored limit-ad-tracking flag.
 */
interface LatPreferenceSource {
    val latPreference: Pref<Boolean>
}
