/*
 * Holds rewarded-ad settings as an immutable data class, so equality and copy cover all eight
 * constructor values; threadCountLimit may be null.
 */
package app.rewarded2

import ads.config4.DalvaVelConfig
import app.mediator.MediatorConfig

internal data class RewardedConfigImpl(
    override val isEnabled: Boolean,
    override val showWithoutConnection: Boolean,
    override val retryStrategy: List<Long>,
    override val placements: Set<String>,
    override val shouldWaitDalvaVel: Boolean,
    override val mediatorConfig: MediatorConfig,
    override val dalvaVelConfig: DalvaVelConfig,
    override val threadCountLimit: Int?
) : RewardedConfig
