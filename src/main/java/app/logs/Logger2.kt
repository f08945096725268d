package app.logs

/** The identification module's logger, as the ad id provider names it. */
internal val Logger2 = identification.Logger2
