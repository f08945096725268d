/*
 * Forwards reward events to a replaceable inner listener; after setListener(null), later reward
 * callbacks are dropped instead of reaching the old owner.
 */
package admob3

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardListenerProxy(
    private var listener: OnUserEarnedRewardListener?
) : OnUserEarnedRewardListener {

    fun setListener(listener: OnUserEarnedRewardListener?) {
        this.listener = listener
    }

    override fun onUserEarnedReward(item: RewardItem) {
        listener?.onUserEarnedReward(item)
    }

}
