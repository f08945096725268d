/*
 * Carries the activity and impression id that rewarded adapters receive for each auction.
 */
package ads.rewarded

import android.app.Activity
import impression.ImpressionId

data class RewardedDalvaVelParams(
    val activity: Activity,
    val impressionId: ImpressionId
)
