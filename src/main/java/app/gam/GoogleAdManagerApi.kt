/*
 * Binds the generic network wrapper contract to GoogleAdManagerConfig, adding no members.
 */
package app.gam

import ads.dalvavel.config.GoogleAdManagerConfig
import app.adnetwork.init.NetworkWrapper

internal interface GoogleAdManagerApi : NetworkWrapper<GoogleAdManagerConfig>
