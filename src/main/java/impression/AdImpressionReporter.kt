/*
 * Joins ImpressionReporting and SessionTimes into one type for reporters to implement.
 */
package impression

import reporting.ImpressionReporting
import app.safety.SessionTimes

interface AdImpressionReporter : ImpressionReporting, SessionTimes
