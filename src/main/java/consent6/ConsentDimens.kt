package consent6

/** Dimension resources of the consent screens, by the names the code uses. */
object ConsentDimens {
    /** The gap above and below the partners list. */
    const val gapHeight: Int = R.dimen.eb_consent_list_gap
}
