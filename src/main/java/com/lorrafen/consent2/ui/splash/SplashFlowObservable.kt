/*
 * Contract for a splash step that reports completion through one settable listener.
 */
package com.lorrafen.consent2.ui.splash

interface SplashFlowObservable {

    fun isFinished(): Boolean

    fun setOnFinishedListener(listener: FinishListener?)

    fun interface FinishListener {
        fun onFinished()
    }
}
