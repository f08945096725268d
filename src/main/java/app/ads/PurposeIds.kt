/*
 * Keeps five fixed purpose ids in the companion of a source-only annotation, and ids() builds the
 * set anew on each call.
 */
package app.ads

@Retention(AnnotationRetention.SOURCE)
annotation class PurposeIds {
    companion object PurposeIdsHolder {
        fun ids() = setOf(
            1,
            3,
            4,
            5,
            6
        )
    }
}
