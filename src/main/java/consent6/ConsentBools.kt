package consent6

/** Boolean resources of the consent screens, by the names the code uses. */
object ConsentBools {
    /** True when the theme's dark-bars attribute (not the light-bars one) decides the bar style. */
    const val darkBarsFlag: Int = R.bool.eb_consent_dark_bars_flag
}
