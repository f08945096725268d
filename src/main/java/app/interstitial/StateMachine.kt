/*
 * Merges a primary and a secondary source state into one published state, held in a
 * BehaviorSubject that starts at 0. A source counts as idle at 0 or 7. The secondary overrides
 * only while the primary is idle, and the primary applies only while the secondary is idle.
 */
package app.interstitial

import interstitial2.EasyInterNetwork
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class StateMachine {
    private val state = BehaviorSubject.createDefault(0)
    private var primaryState = 7
    private var secondaryState = 7

    init {
        getState().subscribe(StateLogger)
    }

    fun getState(): Observable<Int> = state

    fun setPrimaryState(state: Int) {
        primaryState = state
        if (secondaryState == 0 || secondaryState == 7) {
            applyState(state)
        }
    }

    fun setSecondaryState(state: Int) {
        secondaryState = state
        if (primaryState == 0 || primaryState == 7) {
            applyState(state)
        } else if (state == 7) {
            applyState(primaryState)
        }
    }

    // Maps a source state to the combined state that gets published
    private fun applyState(state: Int) {
        when (state) {
            0 -> {
                if (this.state.value != 1) {
                    this.state.onNext(1)
                }
            }
            3 -> {
                this.state.onNext(2)
            }
            4, 6 -> {
                this.state.onNext(4)
            }
            5 -> {
                this.state.onNext(3)
            }
            7 -> {
                // Example: primary 7 with secondary 0 publishes 1, while both at 7 publishes 0.
                if (primaryState != 0 && secondaryState != 0) {
                    this.state.onNext(0)
                } else {
                    this.state.onNext(1)
                }
            }
            else -> {
                //no-op
            }
        }
    }

    private object StateLogger : ((Int) -> Unit) {
        override fun invoke(state: Int) {
            EasyInterNetwork.logInfo("[Callback] ${State.format(state)}")
        }
    }
}
