/*
 * Adds impression access, a volume stream and InterstitialConfig updates to AdController.
 */
package app.interstitial

import interstitial.InterstitialConfig
import io.reactivex.rxjava3.core.Observable
import adcontroller.ImpressionProvider

internal interface ExtendedAdController : AdController, ImpressionProvider {

    val volumeObservable: Observable<Double>

    fun setConfig(config: InterstitialConfig)
}
