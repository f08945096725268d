/*
 * Fans IronSource demand-only interstitial and rewarded-video callbacks out to any number of
 * listeners, because the SDK accepts only one listener of each kind. Callers add and remove
 * listeners at any time. Two dispatchers are registered with the SDK once NetworksInitTracker
 * reports IronSource initialised, and each dispatcher loops over its set. Listeners derived from
 * the Instance* base classes are filtered by instance id, while plain listeners receive every
 * callback.
 */
package ironsource

import com.lorrafen.ads.AdNetwork
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.CopyOnWriteArraySet
import app.adnetwork.init.NetworksInitTracker

object IronSourceDemandOnlyListeners {

    /**
     * CopyOnWriteArraySet makes each forEach iterate a snapshot, so a listener can add or remove
     * listeners from inside a callback without a ConcurrentModificationException; adding the same
     * listener twice keeps a single entry.
     */
    private var interstitialListeners: MutableSet<ISDemandOnlyInterstitialListener> = CopyOnWriteArraySet()
    private var rewardedVideoListeners: MutableSet<ISDemandOnlyRewardedVideoListener> =
        CopyOnWriteArraySet()

    /**
     * One dispatcher per ad type, created once and reused on every registration.
     */
    private val interstitialDispatcher = InterstitialDispatcher()
    private val rewardedVideoDispatcher = RewardedVideoDispatcher()

    /**
     * Runs on first access to this object, so listeners added before SDK initialisation are simply
     * stored and start receiving callbacks once the dispatchers are registered.
     */
    init {
        NetworksInitTracker
            .observeInitialized(AdNetwork.IRONSOURCE)
            .subscribe {
                // If initialisation is reported more than once, the same dispatcher instances are
                // set again, which changes nothing.
                registerListeners()
            }
    }

    private fun registerListeners() {
        IronSource.setISDemandOnlyInterstitialListener(interstitialDispatcher)
        IronSource.setISDemandOnlyRewardedVideoListener(rewardedVideoDispatcher)
    }

    @JvmStatic
    fun addInterstitialListener(listener: ISDemandOnlyInterstitialListener) {
        interstitialListeners.add(listener)
    }

    @JvmStatic
    fun addRewardedVideoListener(listener: ISDemandOnlyRewardedVideoListener) {
        rewardedVideoListeners.add(listener)
    }

    /**
     * A listener removed during a dispatch can still receive that callback, because the running
     * loop works on the earlier snapshot.
     */
    fun removeInterstitialListener(listener: ISDemandOnlyInterstitialListener) {
        interstitialListeners.remove(listener)
    }

    fun removeRewardedVideoListener(listener: ISDemandOnlyRewardedVideoListener) {
        rewardedVideoListeners.remove(listener)
    }

    // Instance-bound listeners only receive callbacks for their own instance.
    private class InterstitialDispatcher : ISDemandOnlyInterstitialListener {
        /**
         * For example, with a plain listener P and an InstanceInterstitialListener bound to "a", a
         * callback for "b" reaches only P, while one for "a" reaches both.
         */
        override fun onInterstitialAdReady(instanceId: String) {
            interstitialListeners.forEach {
                // return@forEach skips only this listener, like continue, and the loop goes on to
                // the next one.
                if (it is InstanceInterstitialListener && it.instanceId != instanceId) return@forEach
                it.onInterstitialAdReady(instanceId)
            }
        }

        override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError) {
            interstitialListeners.forEach {
                if (it is InstanceInterstitialListener && it.instanceId != instanceId) return@forEach
                it.onInterstitialAdLoadFailed(instanceId, error)
            }
        }

        override fun onInterstitialAdOpened(instanceId: String) {
            interstitialListeners.forEach {
                if (it is InstanceInterstitialListener && it.instanceId != instanceId) return@forEach
                it.onInterstitialAdOpened(instanceId)
            }
        }

        override fun onInterstitialAdClosed(instanceId: String) {
            interstitialListeners.forEach {
                if (it is InstanceInterstitialListener && it.instanceId != instanceId) return@forEach
                it.onInterstitialAdClosed(instanceId)
            }
        }

        override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError) {
            interstitialListeners.forEach {
                if (it is InstanceInterstitialListener && it.instanceId != instanceId) return@forEach
                it.onInterstitialAdShowFailed(instanceId, error)
            }
        }

        override fun onInterstitialAdClicked(instanceId: String) {
            interstitialListeners.forEach {
                if (it is InstanceInterstitialListener && it.instanceId != instanceId) return@forEach
                it.onInterstitialAdClicked(instanceId)
            }
        }
    }

    /**
     * Mirrors InterstitialDispatcher for rewarded video, using the same rule: instance-bound
     * listeners are filtered by id and plain listeners get everything.
     */
    private class RewardedVideoDispatcher : ISDemandOnlyRewardedVideoListener {
        override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
            rewardedVideoListeners.forEach {
                // A listener bound to another instance is skipped; every other listener is called
                // in the set's iteration order.
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdLoadSuccess(instanceId)
            }
        }

        override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError) {
            rewardedVideoListeners.forEach {
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdLoadFailed(instanceId, error)
            }
        }

        override fun onRewardedVideoAdOpened(instanceId: String) {
            rewardedVideoListeners.forEach {
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdOpened(instanceId)
            }
        }

        override fun onRewardedVideoAdClosed(instanceId: String) {
            rewardedVideoListeners.forEach {
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdClosed(instanceId)
            }
        }

        override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError) {
            rewardedVideoListeners.forEach {
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdShowFailed(instanceId, error)
            }
        }

        override fun onRewardedVideoAdClicked(instanceId: String) {
            rewardedVideoListeners.forEach {
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdClicked(instanceId)
            }
        }

        /**
         * The reward callback is filtered in the same way, so an instance-bound listener is never
         * credited for another instance's reward.
         */
        override fun onRewardedVideoAdRewarded(instanceId: String) {
            rewardedVideoListeners.forEach {
                if (it is InstanceRewardedVideoListener && it.instanceId != instanceId) return@forEach
                it.onRewardedVideoAdRewarded(instanceId)
            }
        }
    }
}
