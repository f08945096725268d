/*
 * Implements LanviTecDependencies as a data class, so equality and hashing compare all three
 * values.
 */
package app.bratazo

import app.session2.SessionTracker
import core.CoreApi
import util.time.Clock

internal data class LanviTecProviderDiImpl(
    override val lanviTec: CoreApi,
    override val calendar: Clock,
    override val sessionTracker: SessionTracker,
) : LanviTecDependencies
