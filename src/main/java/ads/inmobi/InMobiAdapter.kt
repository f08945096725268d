/*
 * Supplies the InMobi source's banner configuration to the base class as its dalvaVel config.
 */
package ads.inmobi

import app.inmobi.InMobiDalvaVelBase
import inmobi4.InMobiSource
import dalvavel.inmobi.InMobiDalvaVelConfig

internal class InMobiAdapter(
    inMobiWrapper: InMobiSource
) : InMobiDalvaVelBase(inMobiWrapper) {

    override val dalvaVelConfig: InMobiDalvaVelConfig
        get() = inMobiWrapper.config.bannerConfig
}
