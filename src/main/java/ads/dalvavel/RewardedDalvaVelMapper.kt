package ads.dalvavel

import com.lorrafen.ads.AdType

/**
 * Maps rewarded post-bid settings. All of the logic lives in DalvaVelAdapter.
 */
internal class RewardedDalvaVelMapper : DalvaVelAdapter(AdType.REWARDED)
