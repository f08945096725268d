/*
 * Contract for building a rewarded-ad loader for an activity and an impression, with an optional
 * price, on top of AdapterSource.
 */
package ads.rewarded

import android.app.Activity
import ads.bidding.AdapterSource
import ads.load.AdLoader2
import com.lorrafen.ads.controller.rewarded.RewardedController
import impression.ImpressionId

interface RewardedAdFactory : AdapterSource {
    fun createRewardedAd(
        activity: Activity,
        impressionId: ImpressionId,
        price: Double?,
    ): AdLoader2<RewardedController>
}
