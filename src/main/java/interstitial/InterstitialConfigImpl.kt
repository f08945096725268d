/*
 * Immutable holder implementing InterstitialConfig and its inherited controller fields. As a data
 * class, it gives value equality, copy and toString over all twelve properties.
 */
package interstitial

import ads.config4.DalvaVelConfig
import app.mediator.MediatorConfig

internal data class InterstitialConfigImpl(
    override val isEnabled: Boolean,
    override val showWithoutConnection: Boolean,
    override val retryStrategy: List<Long>,
    override val placements: Set<String>,
    override val delay: Long,
    override val shouldWaitDalvaVel: Boolean,
    override val gameDataConfig: GameDataConfig,
    override val lanviTecConfig: LanviTecConfig,
    override val userActionDelay: Int,
    override val mediatorConfig: MediatorConfig,
    override val dalvaVelConfig: DalvaVelConfig,
    override val threadCountLimit: Int?
) : InterstitialConfig
