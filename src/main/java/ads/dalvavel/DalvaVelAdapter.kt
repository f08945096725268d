/*
 * Turns an optional ads config into a BidMachine post-bid config for one ad type. The subclass
 * supplies the ad type, which selects both the enabled check and the auction settings passed to
 * buildResult.
 */
package ads.dalvavel

import app.zaltero.isAdNetworkInConfig
import app.ads.revenue.AdResultMapper
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import ads.interstitial2.AdsConfigDto
import dalvavel.BidMachineDalvaVelConfigImpl
import dalvavel.DalvaVelConfig

internal abstract class DalvaVelAdapter(
    private val adType: AdType
) : AdResultMapper() {

    private fun AdsConfigDto?.isDalvaVelEnabled(): Boolean {
        return isAdNetworkInConfig(this, adType, AdProvider.DALVAVEL, AdNetwork.BIDMACHINE)
    }

    fun AdsConfigDto?.toDalvaVelConfig(): DalvaVelConfig {
        // The nested auction section is read null-safely, so a null or incomplete config passes
        // null to buildResult.
        return BidMachineDalvaVelConfigImpl(
            isEnabled = isDalvaVelEnabled(),
            auctionConfig = buildResult(this, this?.networksConfig?.bidMachineConfig?.dalvaVelConfig, adType)
        )
    }
}
