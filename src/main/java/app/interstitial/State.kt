package app.interstitial

/**
 * Names of the combined interstitial states published by StateMachine (the codes the Unity bridge
 * maps to idle, cached, shown, clicked and closed).
 */
internal object State {
    fun format(state: Int): String = when (state) {
        0 -> "IDLE"
        1 -> "CACHED"
        2 -> "SHOWN"
        3 -> "CLICKED"
        4 -> "CLOSED"
        else -> "UNKNOWN($state)"
    }
}
