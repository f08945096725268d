package identity.log

/** The identification module's logger, as the EUID provider names it. */
internal object Logger2 {
    fun info(msg: String) = identification.Logger2.logger.logInfo(msg)
}
