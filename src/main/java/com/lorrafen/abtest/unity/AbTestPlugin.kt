/*
 * Offers static entry points, through @JvmStatic, for reading and setting test groups on the
 * shared AbTestService. AbTestInit sends the group of each test once, as an "EABTestUpdated"
 * message. The other two calls pass straight through to the service.
 */
package com.lorrafen.abtest.unity

import abtest2.AbTestService
import abtest2.AbTestServiceImpl
import app.abtest2.AbTestModule
import app.unity.UnityDispatchers
import app.unity.UnityMessage as UnityMessageBuilder
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

object AbTestPlugin {

    private val abTestManager: AbTestService = AbTestServiceImpl.getInstance()
    /**
     * This is an Rx scheduler over UnityDispatchers.executor, so subscribing to getGroups and
     * handling its result both run on that executor.
     */
    private val dispatcher = Schedulers.from(UnityDispatchers.executor)

    @JvmStatic
    fun AbTestInit() {
        // Only the first emission is used. If the stream ends empty, firstOrError fails, the
        // warning is logged and no message is sent.
        abTestManager.getGroups()
            .subscribeOn(dispatcher)
            .observeOn(dispatcher)
            .firstOrError()
            .subscribeBy(
                onError = {
                    AbTestModule.logWarningThrowable("Error received in stream EABTestUpdated", it)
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
        return abTestManager.getGroup(testName) ?: ""
    }

}
