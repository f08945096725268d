/*
 * Exposes static entry points to Unity for showing the SDK's main screen and rewarded ad from the
 * current Unity activity. Each show method returns false when the SDK has no such object or no
 * activity is current. Otherwise it registers a callback that forwards lifecycle events as state
 * strings through sendCallback, then returns the result of showing with the activity.
 */
package com.lorrafen.lanvitec.unity

import core.CoreApi
import core.SdkFacade
import kotlinx.coroutines.launch
import mainscreen.MainScreenView
import reward.RewardedCallback
import app.scope.AppScope
import app.unity.UnityDispatchers
import app.unity.UnityUtils
import app.unity.UnityMessage as UnityMessageBuilder

public object LanviTecPlugin {

    /**
     * Resolved from SdkFacade on first use, not when the object loads.
     */
    private val controller: CoreApi by lazy { SdkFacade.getDefault() }

    @JvmStatic
    public fun LanviTecInit() {
    }

    @JvmStatic
    public fun LanviTecShow(): Boolean {
        val mainScreen = controller.mainScreen ?: return false
        val hostActivity = UnityUtils.getCurrentActivity()
        return if (hostActivity != null) {
            mainScreen.show(object : MainScreenView {
                override fun onShown() {
                    sendCallback("shown")
                }

                override fun onClose() {
                    sendCallback("closed")
                }
            })
            mainScreen.show(hostActivity)
        } else {
            false
        }
    }

    @JvmStatic
    public fun LanviTecShowRewarded(): Boolean {
        val rewardedAd = controller.rewardedAd ?: return false
        val hostActivity = UnityUtils.getCurrentActivity()
        return if (hostActivity != null) {
            rewardedAd.show(object : RewardedCallback {
                override fun onShown() {
                    sendCallback("shown")
                }

                override fun onClose() {
                    sendCallback("closed")
                }

                override fun onReward() {
                    sendCallback("reward")
                }
            })
            rewardedAd.show(hostActivity)
        } else {
            false
        }
    }

    /**
     * Launches on the Unity dispatcher in the app-wide scope, so the calling callback does not
     * wait for the message to be sent.
     */
    private fun sendCallback(state: String) {
        AppScope.scope.launch(UnityDispatchers.scope) {
            UnityMessageBuilder("ELanviTecCallbackChanged")
                .put("state", state)
                .send()
        }
    }
}
