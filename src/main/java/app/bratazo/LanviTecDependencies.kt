/*
 * Bundles a clock, a session tracker and a CoreApi as one injectable dependency set.
 */
package app.bratazo

import app.session2.SessionTracker
import core.CoreApi
import util.time.Clock

internal interface LanviTecDependencies {

    val calendar: Clock

    val sessionTracker: SessionTracker

    val lanviTec: CoreApi
}
