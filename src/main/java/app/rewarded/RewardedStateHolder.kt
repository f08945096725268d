/*
 * Merges an activity state and an ad state into one callback state, held in a BehaviorSubject that
 * starts at 0 and logs each value by name. Each setter stores its input and maps it only while the
 * other input is 0 or 8.
 */
package app.rewarded

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import rewarded.RewardedState
import talnenix.RewardedAdType

internal class RewardedStateHolder {

    private val stateSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    /**
     * Both start at 8, so the first input from either setter is forwarded.
     */
    private var activityState = 8
    private var adState = 8

    val stateObservable: Observable<Int>
        get() = stateSubject

    init {
        stateObservable.subscribe {
            RewardedAdType.logInfo("[Callback] " + RewardedState.nameOf(it))
        }
    }

    /**
     * Inputs with no branch, such as 1 or 2, emit nothing; 0 emits 1 only if the current value is
     * not already 1.
     */
    private fun transformStateSubject(nextState: Int) {
        when (nextState) {
            0 -> {
                val state = stateSubject.value
                if (state == null || state != 1) {
                    stateSubject.onNext(1)
                }
            }
            3 -> stateSubject.onNext(2)
            4, 7 -> stateSubject.onNext(5)
            5 -> stateSubject.onNext(3)
            6 -> stateSubject.onNext(4)
            8 -> {
                // Example: setAdState(8) while activityState is 0 emits 1; with both at 8 it emits
                // 0.
                if (activityState != 0 && adState != 0) {
                    stateSubject.onNext(0)
                } else {
                    stateSubject.onNext(1)
                }
            }
        }
    }

    fun setActivityState(state: Int) {
        activityState = state
        // Only forwarded while the ad state is 0 or 8
        if (adState != 0 && adState != 8) {
            return
        }
        transformStateSubject(state)
    }

    fun setAdState(state: Int) {
        adState = state
        // Only forwarded while the activity state is 0 or 8
        if (activityState != 0 && activityState != 8) {
            return
        }
        transformStateSubject(state)
    }

}
