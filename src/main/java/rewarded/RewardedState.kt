package rewarded

/**
 * The rewarded callback states the app and Unity receive, 0 to 5.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RewardedState {
    companion object stateNames {
        fun nameOf(state: Int): String = when (state) {
            0 -> "IDLE"
            1 -> "CACHED"
            2 -> "SHOWN"
            3 -> "CLICKED"
            4 -> "COMPLETED"
            5 -> "CLOSED"
            else -> "Not Implemented!"
        }
    }
}
