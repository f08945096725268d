package app.rewarded

/**
 * States are plain Ints, the same kind RewardedStateHolder takes.
 */
interface RewardedStateStore {

    fun getState(): Int
    fun setState(state: Int)
}
