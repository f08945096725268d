package screen

import reporting.ImpressionReporting

/**
 * The app screen now shown, for ad analytics: trackEvent sets the name the app reports (null
 * clears it); without one the resumed activity stands for the screen.
 */
interface ScreenNameController : ImpressionReporting {
    /** The screen now in front, or null while the app is in the background. */
    fun currentScreenName(): String?

    /** The last screen known, even in the background (crash reports). */
    fun fallbackScreenName(): String?
}
