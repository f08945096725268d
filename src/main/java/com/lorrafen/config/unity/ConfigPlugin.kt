package com.lorrafen.config.unity

import config2.ConfigModule
import app.config4.RemoteConfigManager
import streams.bidKonsume
import app.unity.UnityDispatcher
import app.unity.UnityMessageBuilder

object ConfigPlugin {

    private val config = RemoteConfigManager.getInstance()

    /**
     * Lets Unity call this as a static Java method. Each call adds new subscriptions.
     */
    @JvmStatic
    fun ConfigInit() {
        // The payload is ignored; Unity only gets a signal that config updated.
        config.fetch()
                .subscribeOn(UnityDispatcher.dispatcher)
                .observeOn(UnityDispatcher.dispatcher)
                .bidKonsume(
                        onError = { ConfigModule.d("Error received in stream EConfigUpdated", it) },
                        onNext = { UnityMessageBuilder("EConfigUpdated").send() }
                )

        // The config goes to Unity as a string, and identical consecutive strings are dropped.
        config.fetchAs(String::class.java, ExternalConfigDeserializerV2())
                .subscribeOn(UnityDispatcher.dispatcher)
                .observeOn(UnityDispatcher.dispatcher)
                .distinctUntilChanged()
                .bidKonsume(
                        onError = { ConfigModule.d("Error received in stream EConfigReceived", it) },
                        onNext = {
                            UnityMessageBuilder("EConfigReceived")
                                    .put("config", it)
                                    .send()
                        }
                )
    }
}
