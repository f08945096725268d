package abtest2

import io.reactivex.rxjava3.core.Observable
import network.ParamsProvider

/**
 * Service which provides A/B Test support.
 */
interface AbTestService {

    /**
     * Get current group for [testName].
     */
    fun getGroup(testName: String): String?

    /**
     * Get all test groups.
     */
    fun getGroups(): Observable<Map<String, String>>

    /**
     * Observe all test groups.
     */
    fun observeAllGroups(): Observable<Map<String, String>>

    /**
     * Observe only changed test groups of provided test [testName].
     */
    fun observeGroup(testName: String): Observable<String>

    /**
     * Notify when groups were set.
     */
    fun observeUpdates(): Observable<Unit>

    /**
     * Set [groupName] to [testName].
     */
    fun setGroup(testName: String, groupName: String)

    /**
     * Get source of event parameters that are related to current set of groups.
     */
    fun getEventSource(): ParamsProvider
}
