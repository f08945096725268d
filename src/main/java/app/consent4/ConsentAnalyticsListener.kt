/*
 * Callback that receives the analytics consent state whenever it changes.
 */
package app.consent4

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsConsentState

interface ConsentAnalyticsListener {
    fun onAnalyticsStateChanged(analyticsListStateInfo: AnalyticsConsentState)
}
