/*
 * Bridges remote config to Unity with two streams that do their work and deliver results on a
 * scheduler built from the Unity dispatcher's executor, and each emission becomes a Unity message.
 * Errors are logged and, by Rx rules, end that stream.
 */
package com.lorrafen.config.unity

import config2.ConfigModule
import app.config4.RemoteConfigManager
import io.reactivex.rxjava3.kotlin.subscribeBy as bidKonsume
import io.reactivex.rxjava3.schedulers.Schedulers
import app.unity.UnityDispatchers
import app.unity.UnityMessage as UnityMessageBuilder

object ConfigPlugin {

    private val config = RemoteConfigManager.obtainInstance()
    private val dispatcher = Schedulers.from(UnityDispatchers.executor)

    @JvmStatic
    fun ConfigInit() {
        // Sends an EConfigUpdated message with no payload for each fetch emission.
        config.fetch()
                .subscribeOn(dispatcher)
                .observeOn(dispatcher)
                .bidKonsume(
                        onError = { ConfigModule.logWarningThrowable("Error received in stream EConfigUpdated", it) },
                        onNext = { UnityMessageBuilder("EConfigUpdated").send() }
                )

        // Sends the config text with EConfigReceived, and drops any emission equal to the previous
        // string.
        config.fetchAs(String::class.java, ExternalConfigDeserializerV2())
                .subscribeOn(dispatcher)
                .observeOn(dispatcher)
                .distinctUntilChanged()
                .bidKonsume(
                        onError = { ConfigModule.logWarningThrowable("Error received in stream EConfigReceived", it) },
                        onNext = {
                            UnityMessageBuilder("EConfigReceived")
                                    .put("config", it)
                                    .send()
                        }
                )
    }
}
