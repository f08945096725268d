package talnenix

import app.logging.TaggedLogger

/**
 * [TaggedLogger] implementation for Rewarded ads.
 */
object RewardedAdType : TaggedLogger("EasyRewarded", "com.lorrafen.ads.rewarded")
