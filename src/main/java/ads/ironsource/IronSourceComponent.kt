/*
 * Names the IronSource wrapper as a NetworkWrapper typed by DalvaVelConfig.
 */
package ads.ironsource

import app.adnetwork.init.NetworkWrapper
import ads.config.DalvaVelConfig

internal interface IronSourceComponent : NetworkWrapper<DalvaVelConfig>
