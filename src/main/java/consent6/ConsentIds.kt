package consent6

/** Theme attributes of the consent screens, by the names the code uses. */
object ConsentIds {
    const val lightBarsRes: Int = R.attr.eb_consent_light_bars
    const val darkBarsRes: Int = R.attr.eb_consent_dark_bars
}
