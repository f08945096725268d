/*
 * Adds a separate logging dependency set and a session tracker.
 */
package ads.manager2

import ads.dependencies.AdDependencies
import app.session2.SessionTracker

internal interface AdsDependencyProvider : AdDependencies {
    val loggerDi: AdDependencies
    val sessionTracker: SessionTracker
}
