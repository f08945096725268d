/*
 * Adds to AdSource a call that asynchronously yields an AdResult for one activity and impression.
 */
package ads.manager

import android.app.Activity
import ads.source.AdSource
import impression.ImpressionId
import io.reactivex.rxjava3.core.Single

internal interface AdControllerFactory : AdSource {
    fun createController(activity: Activity, impressionId: ImpressionId): Single<AdResult>
}
