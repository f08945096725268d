/*
 * Read access to the analytics events configuration, as a stream of changes and as the current
 * value.
 */
package analytics.config

import io.reactivex.Observable

interface AnalyticsEventsConfigSource {
    fun observe(): Observable<AnalyticsEventsConfig>
    fun getCurrent(): AnalyticsEventsConfig?
}
