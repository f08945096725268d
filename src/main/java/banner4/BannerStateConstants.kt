/*
 * Source-only annotation whose companion turns the banner state numbers 0 to 3 into names for
 * logging; any other value gets a placeholder.
 */
package banner4

@Retention(AnnotationRetention.SOURCE)
annotation class BannerStateConstants {
    companion object StateNames {
        fun describe(state: Int): String = when (state) {
            0 -> "IDLE"
            1 -> "SHOWING"
            2 -> "CLICKED"
            3 -> "DESTROYED"
            else -> "Not Implemented!"
        }
    }
}
