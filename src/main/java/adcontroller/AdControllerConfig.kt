package adcontroller

import adconfig.AdTypeConfig
import ads.config4.DalvaVelConfig
import app.mediator.MediatorConfig

/**
 * Settings of a full-screen ad controller (interstitial, rewarded): mediation plus post-bid.
 */
interface AdControllerConfig : AdTypeConfig {
    val mediatorConfig: MediatorConfig

    val dalvaVelConfig: DalvaVelConfig
}
