/*
 * Base for banner ads that tracks a four-value lifecycle (idle, showing, clicked, destroyed) under
 * a lock and publishes each change through a BehaviorSubject. Subclasses move the ad forward with
 * transitionTo, while destroy is the only path to the destroyed state and it also completes the
 * stream. Entering showing or clicked reports an impression or a click to the listener.
 * resolveSize writes a calculated height into the subclass's view.
 */
package banner4

import app.banner.analytics.BannerEventListener
import android.view.View
import androidx.annotation.CallSuper
import app.banner.AdaptiveType
import app.banner.BannerHeightCalculator
import banner3.BannerNetwork
import impression.AdImpressionInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

abstract class AbstractBannerAd(
    final override val impressionData: AdImpressionInfo,
    private val logger: BannerEventListener
) : BannerAd {

    // 0 = IDLE, 1 = SHOWING, 2 = CLICKED, 3 = DESTROYED
    @Volatile
    private var state: Int = 0

    private val tag: String = "[AD: ${impressionData.network}]"
    /**
     * A BehaviorSubject replays the latest state to each new subscriber, so a late observer still
     * sees the current value.
     */
    private val stateSubject = BehaviorSubject.createDefault(state)
    override val stateObservable: Observable<Int> = stateSubject
    private val lock = ReentrantLock()

    /**
     * Subscribing here means the listener gets one impression report per entry into state 1 and
     * one click report per entry into state 2; the initial replay of 0 reports nothing.
     */
    init {
        stateObservable.subscribe {
            when (it) {
                1 -> logger.reportImpression()
                2 -> logger.reportClick()
            }
        }
    }

    /**
     * Active means showing or clicked; idle and destroyed are both inactive.
     */
    override val isActive: Boolean
        get() = state == 1 || state == 2

    protected abstract val bannerView: View?

    @CallSuper
    override fun destroy() {
        // The lock makes a second destroy only log a warning, so onComplete runs once and no state
        // change follows it.
        lock.withLock {
            if (state == 3) {
                BannerNetwork.logWarning("$tag Already destroyed")
            } else {
                setState(3)
                stateSubject.onComplete()
            }
        }
    }

    /**
     * The height comes from the calculator for this ad's network. Without a view or its layout
     * params, nothing is resized and STANDARD is returned.
     */
    override fun resolveSize(calculator: BannerHeightCalculator): AdaptiveType {
        val currentView = bannerView
        return if (currentView?.layoutParams != null) {
            val (height, type) = calculator.getBannerHeight(impressionData.network)
            val layoutParams = currentView.layoutParams
            layoutParams.height = height
            currentView.requestLayout()
            type
        } else {
            AdaptiveType.STANDARD
        }
    }

    /**
     * Returns true only when the state actually changed. From idle (0), transitionTo(2) is refused
     * because clicking needs a state of at least 1, while transitionTo(1) succeeds. Calling
     * transitionTo(1) again is refused because the state is unchanged. From clicked (2),
     * transitionTo(1) is refused because the state is no longer below 1. A request for 3 only
     * logs, and nothing moves once the ad is destroyed.
     */
    protected fun transitionTo(newState: Int): Boolean {
        var stateTransition = false

        BannerNetwork.logFine("$tag Attempt State Transition: ${BannerStateConstants.StateNames.describe(newState)}")

        lock.withLock {
            if (state != newState) {
                when {
                    newState == 3 -> BannerNetwork.logSevere("$tag Call destroy method directly")
                    state != 3 -> {
                        // showing only from idle, clicking only once shown
                        if (newState != 1 || state < 1) {
                            if (newState != 2 || state >= 1) {
                                setState(newState)
                                stateTransition = true
                            }
                        }
                    }
                }
            }
        }

        return stateTransition
    }

    /**
     * Both callers hold the lock here. The field is written before the emission, so a subscriber
     * reading isActive sees the new value.
     */
    private fun setState(newState: Int) {
        BannerNetwork.logInfo("$tag State update: ${BannerStateConstants.StateNames.describe(state)}->${BannerStateConstants.StateNames.describe(newState)}")
        state = newState
        stateSubject.onNext(newState)
    }
}
