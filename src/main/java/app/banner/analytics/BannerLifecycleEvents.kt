/*
 * Declares the banner lifecycle reports and inherits the ad event listener and attempt logging
 * contracts.
 */
package app.banner.analytics

import ads.attempt.AttemptLogger
import ads.events.AdEventListener

interface BannerLifecycleEvents : AdEventListener, AttemptLogger {
    fun reportCreate()
    fun reportNeeded(placement: String)
    fun reportDestroy()
    fun reportAdUnit()
}
