/*
 * Forwards analytics to the Facebook SDK. start turns on automatic app event logging and marks the
 * service ready through readySubject, and pause and resume switch that logging off and on after
 * the base class's own handling. Ordinary events go to the app events logger by name and data, and
 * only daily-revenue events are logged, as purchases. Deleting analytics data clears the logger's
 * stored user data.
 */
package app.facebook

import analytics.events.EventConfig
import analytics4.AnalyticsSdk
import analytics4.AnalyticsService
import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.event.RevenueEvent
import java.math.BigDecimal
import java.util.Currency

/**
 * Facebook app events service: events as app events, daily revenue as a purchase.
 */
internal class FacebookAnalytics(private val context: Context) :
    AnalyticsService(AnalyticsSdk.FACEBOOK, true) {

    /**
     * Lazy, so the logger is created only when the first event or revenue is sent.
     */
    private val logger by lazy { AppEventsLogger.newLogger(context) }

    override fun start() {
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        readySubject.onSuccess(Unit)
    }

    override fun pause() {
        super.pause()
        FacebookSdk.setAutoLogAppEventsEnabled(false)
    }

    override fun resume() {
        super.resume()
        FacebookSdk.setAutoLogAppEventsEnabled(true)
    }

    override suspend fun deleteAnalyticsData(context: Context) {
        AppEventsLogger.clearUserData()
    }

    override fun sendEvent(event: Event, eventInfo: EventConfig) {
        logger.logEvent(event.name, event.data)
    }

    override fun sendRevenue(event: RevenueEvent, eventInfo: EventConfig) {
        if (event.type == RevenueEvent.RevenueType.DAILY_REVENUE) {
            // BigDecimal.valueOf uses the double's decimal string, so 0.1 stays 0.1; a currency
            // code that is not a valid ISO code makes getInstance throw.
            logger.logPurchase(BigDecimal.valueOf(event.revenue), Currency.getInstance(event.currency), event.data)
        }
    }
}
