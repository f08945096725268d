package com.lorrafen.abtest.unity

import abtest2.AbTestService
import abtest2.AbTestServiceImpl
import logger.CH_abtest
import rxutils.launch
import app.unity.UnityDispatcher
import app.unity.UnityMessageBuilder

object AbTestPlugin {

    /**
     * One service instance is created on first access to this object and is shared by all calls.
     */
    private val abTestManager: AbTestService = AbTestServiceImpl.FACTORY.create()

    @JvmStatic
    fun AbTestInit() {
        // A successful result is forwarded as a single EABTestUpdated message, with test names as
        // keys and groups as values. Errors are only logged, and Unity gets no message.
        abTestManager.groups
            .subscribeOn(UnityDispatcher.dispatcher)
            .observeOn(UnityDispatcher.dispatcher)
            .launch(
                onError = {
                    CH_abtest.w("Error received in stream EABTestUpdated", it)
                },
                onSuccess = { abTests ->
                    UnityMessageBuilder("EABTestUpdated")
                        .apply {
                            abTests.forEach { (name, group) ->
                                put(name, group)
                            }
                        }
                        .send()
                }
            )
    }

    @JvmStatic
    fun ApplyAbGroup(testName: String, groupName: String) {
        abTestManager.setGroup(testName, groupName)
    }

    @JvmStatic
    fun GetAbTestGroup(testName: String): String {
        return abTestManager.getGroup(testName)
    }

}
