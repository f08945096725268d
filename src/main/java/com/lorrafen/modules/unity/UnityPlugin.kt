/*
 * Gives Unity static entry points. It reports a version string and toggles the status bar on the
 * main thread. It sets logging and the message handler from JSON init parameters. It also reads
 * stream volume or mute state through the current activity's audio service.
 */
package com.lorrafen.modules.unity

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.lorrafen.unity.JavaMessageHandler
import app.ext.hideStatusBar
import app.ext.showStatusBar
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.logging.Level
import logging.LoggingSettings
import app.unity.JsonParams
import app.unity.UnityUtils as UnityHelper
import app.unity.UnityMessenger
import bom.BuildConfig as ModuleVersions

@Suppress("unused", "UNUSED_PARAMETER")
object UnityPlugin {

    @JvmStatic
    fun GetModuleVersion(): String = ModuleVersions.BOM_VERSION

    @JvmStatic
    fun ShowStatusBar() {
        // fromAction defers the call until subscription, and subscribeOn runs it on the Android
        // main thread, so the caller returns without waiting.
        Completable.fromAction(::showStatusBarActivity)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @JvmStatic
    fun HideStatusBar() {
        Completable.fromAction(::hideStatusBarActivity)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @JvmStatic
    fun UnityInit(params: String, handler: JavaMessageHandler) {

        val unityParams = JsonParams.parse(
            params,
            "couldn't parse init params"
        )

        // The logging level changes only when "logs" is present. True enables all levels, false
        // turns logging off, and an absent key keeps the current setting.
        if (unityParams.has("logs")) {
            val logsEnabled = unityParams.getBoolean("logs")
            LoggingSettings.setLevel(
                if (logsEnabled) Level.ALL else Level.OFF
            )
        }

        UnityMessenger.setMessageHandler(handler)
    }

    private fun hideStatusBarActivity() {
        // When there is no current activity, the request is dropped without any signal.
        UnityHelper.getCurrentActivity()?.let { hideStatusBar(it) }
    }

    private fun showStatusBarActivity() {
        UnityHelper.getCurrentActivity()?.let { showStatusBar(it) }
    }


    // Int AudioManager.getStreamVolume(int streamType)
    @JvmStatic
    fun getStreamVolume(streamType: Int): Int {
        val activity = UnityHelper.getCurrentActivity()
        // A result of -1 means no activity or audio service was available, which no real volume
        // can be.
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        return audioManager?.getStreamVolume(streamType) ?: -1
    }

    // Boolean AudioManager.isStreamMute(int streamType)
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.M)
    fun isStreamMute(streamType: Int): Boolean {
        // Below API 23 the mute check is not called and false is returned. False also covers a
        // missing activity or audio service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activity = UnityHelper.getCurrentActivity()
            val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            return audioManager?.isStreamMute(streamType) ?: false
        } else {
            return false
        }
    }
}
