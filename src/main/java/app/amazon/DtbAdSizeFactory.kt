package app.amazon

import com.amazon.device.ads.DTBAdSize

/**
 * DtbAdSizeFactory creates [DTBAdSize] based on ad type, screen orientation and device size type.
 */
internal object DtbAdSizeFactory {

    /**
     * Creates [DTBAdSize].
     *
     * For each ad type, there is a default ad sizes. For banner - 728x90 for tablets and 320x50 for smartphones.
     * For video ads - 768x1024 in portrait and 1024x768 for landscape orientation on tablets.
     * 320x480 in portrait and 480x320 for landscape orientation on smartphones.
     */
    @JvmStatic
    fun createAdSize(adType: AdType, slotUuid: String, isTablet: Boolean, isLandscape: Boolean): DTBAdSize {
        // The when covers every AdType, so a new constant will not compile until it is given a
        // size.
        return when (adType) {
            AdType.BANNER -> {
                createBannerSize(slotUuid, isTablet)
            }
            AdType.INTERSTITIAL_STATIC -> {
                // Static interstitials take no dimensions; only the slot is passed.
                DTBAdSize.DTBInterstitialAdSize(slotUuid)
            }
            // Rewarded reuses interstitial video sizes, so a portrait phone gets 320x480.
            AdType.INTERSTITIAL_VIDEO,
            AdType.REWARDED -> {
                createVideoSize(slotUuid, isTablet, isLandscape)
            }
        }
    }

    /**
     * Creates [DTBAdSize] for banner ad. Standard mobile banner (320x50) for smartphones
     * and leaderboard banner (728x90) for tablets.
     */
    private fun createBannerSize(slotUuid: String, isTablet: Boolean) = when {
        // Orientation does not affect banners; only the device type picks the size.
        isTablet -> {
            DTBAdSize(728, 90, slotUuid)
        }
        else -> {
            DTBAdSize(320, 50, slotUuid)
        }
    }

    /**
     * Creates [DTBAdSize] for video ad.
     */
    private fun createVideoSize(slotUuid: String, isTablet: Boolean, isLandscape: Boolean): DTBAdSize {
        return when {
            // Sizes are width x height; landscape swaps them, so tablet 768x1024 becomes 1024x768.
            isTablet && isLandscape -> {
                // landscape orientation for tablet
                DTBAdSize.DTBVideo(1024, 768, slotUuid)
            }
            isTablet && !isLandscape -> {
                // portrait orientation for tablet
                DTBAdSize.DTBVideo(768, 1024, slotUuid)
            }
            !isTablet && isLandscape -> {
                // landscape orientation for smartphone
                DTBAdSize.DTBVideo(480, 320, slotUuid)
            }
            else -> {
                // portrait orientation for smartphone
                DTBAdSize.DTBVideo(320, 480, slotUuid)
            }
        }
    }
}
