/*
 * Holds the activity and impression id that the controller passes to each interstitial auction.
 */
package ads.interstitial.dalvavel

import android.app.Activity
import impression.ImpressionId

internal data class InterstitialDalvaVelParams(
    val activity: Activity,
    val impressionId: ImpressionId,
)
