package ads.dalvavel

import com.lorrafen.ads.AdType

/**
 * Maps interstitial post-bid settings. All of the logic lives in DalvaVelAdapter.
 */
internal class InterstitialDalvaVelMapper : DalvaVelAdapter(AdType.INTERSTITIAL)
