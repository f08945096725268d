/*
 * Extends the network auction config with ad unit ids ordered by Double key.
 */
package app.dalvavel.config

import ads.config2.DalvaVelConfig as AdNetworkAuctionConfigProvider
import java.util.SortedMap

interface DalvaVelConfig : AdNetworkAuctionConfigProvider {
    val adUnitIds: SortedMap<Double, String>
}
