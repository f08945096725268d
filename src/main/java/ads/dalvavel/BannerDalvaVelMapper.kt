package ads.dalvavel

import com.lorrafen.ads.AdType

/**
 * Maps banner post-bid settings. All of the logic lives in DalvaVelAdapter.
 */
internal class BannerDalvaVelMapper : DalvaVelAdapter(AdType.BANNER)
