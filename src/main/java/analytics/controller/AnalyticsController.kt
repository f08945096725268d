/*
 * Combines event consumption and ML event access into one controller contract.
 */
package analytics.controller

import analytics4.EventConsumer
import analytics4.MlAnalytics

internal interface AnalyticsController :
    EventConsumer,
    MlAnalytics
