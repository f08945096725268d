/*
 * Fixes the network wrapper's configuration type to InMobiConfig.
 */
package inmobi4

import app.adnetwork.init.NetworkWrapper
import inmobi.InMobiConfig

internal interface InMobiSource : NetworkWrapper<InMobiConfig>
