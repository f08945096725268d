/*
 * Binds the generic network wrapper contract to the AdMob configuration type.
 */
package app.admob

import app.admob2.AdMobConfig
import app.adnetwork.init.NetworkWrapper

internal interface AdMobNetwork : NetworkWrapper<AdMobConfig>
