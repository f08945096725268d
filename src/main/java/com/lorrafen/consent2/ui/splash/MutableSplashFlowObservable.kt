/*
 * Holds a one-way finished flag and notifies the single registered listener when the flag flips
 * from false to true.
 */
package com.lorrafen.consent2.ui.splash

import com.lorrafen.consent2.ui.splash.SplashFlowObservable.FinishListener

internal class MutableSplashFlowObservable(val name: String) : SplashFlowObservable {

    var listener: FinishListener? = null
        private set
    private var finished = false

    override fun isFinished(): Boolean = finished

    override fun setOnFinishedListener(listener: FinishListener?) {
        this.listener = listener
    }

    /**
     * Idempotent: later calls return early, so a listener set after finishing is never called by
     * this object.
     */
    fun markFinished() {
        if (isFinished()) {
            return
        }

        finished = true
        listener?.onFinished()
    }

    override fun toString(): String {
        return "MutableSplashFlowObservable(name='$name', value=${isFinished()})"
    }
}
