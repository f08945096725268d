/*
 * Supplies the rewarded DalvaVel configuration for InMobi, read from the wrapped source's config
 * each time it is accessed.
 */
package inmobi.rewarded

import app.inmobi.InMobiDalvaVelBase
import inmobi4.InMobiSource
import dalvavel.inmobi.InMobiDalvaVelConfig

internal class InMobiRewardedFactory(wrapper: InMobiSource) : InMobiDalvaVelBase(wrapper) {

    override val dalvaVelConfig: InMobiDalvaVelConfig
        get() = inMobiWrapper.config.rewardedConfig
}
