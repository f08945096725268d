/*
 * Keeps an in-memory map from test name to group, seeded from AbGroupStore at construction and
 * replaced whenever remote config with at least one test arrives; each change is written back to
 * the store, from which the observe methods read. Server events carried by a config are queued and
 * sent to Analytics only after a session event with state 101 enables sending. setGroup adds a
 * group only for tests that have none yet and then signals observeUpdates. The methods that mutate
 * or read the map and queue are synchronized on the instance.
 */
package abtest2

import android.content.Context
import abtest3.AbAutoDistributor
import analytics.abtest.AbGroupTracker
import analytics4.Analytics
import app.abtest.AbTestConfig
import app.abtest.ServerEvent
import app.abtest2.AbTestModule
import app.abtest3.AbAutoConfigProvider
import app.config4.RemoteConfigManager
import app.ext.isNotNullOrEmpty
import app.lifecycle.LifecycleModule
import app.prefs.AbGroupStore
import com.lorrafen.abtest.config.AbTestConfigDeserializerV1
import params.ParamsProviderImpl
import io.reactivex.rxjava3.core.Observable
import network.ConnectionManager
import network.ParamsProvider
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import util.time.ClockImpl
import util.time.SingletonHolder

/**
 * Implementation of [AbTestService] for getting and tracking A/B tests.
 */
internal class AbTestServiceImpl private constructor(context: Context) :
    AbTestService {

    /**
     * getInstanceWith passes the context to getOrCreate, which builds the instance through the
     * private constructor; getInstance reads the held value without taking a context.
     */
    companion object : SingletonHolder<AbTestService, Context>(::AbTestServiceImpl) {

        /**
         * Get instance of [AbTestService].
         */
        @JvmStatic
        fun getInstance(): AbTestService = getValue()

        /**
         * Get instance of [AbTestService] with specified [arg] context.
         */
        @JvmStatic
        fun getInstanceWith(arg: Context): AbTestService = super.getOrCreate(arg)
    }

    private val connectionManager = ConnectionManager.create(context)

    private val cache = AbGroupStore(context)
    private val sync = AbGroupTracker(cache)

    private var eventsEnabled = false

    private val groups = mutableMapOf<String, String>()
    private val events = mutableListOf<ServerEvent>()

    private val eventParamsProvider: ParamsProvider = ParamsProviderImpl(observeAllGroups())

    private val updateTrigger: Subject<Unit> = PublishSubject.create()
    private val updates: Observable<Unit> = updateTrigger

    init {
        val clock = ClockImpl()
        val lifecycle = LifecycleModule
        val sessionTracker = lifecycle.sessionTracker

        // start auto AB distribution
        val configProvider = AbAutoConfigProvider(context)
        // The distributor receives this service while the init block is still running, and the
        // distributor is not kept in a field.
        AbAutoDistributor(sessionTracker, this, configProvider, clock, connectionManager)

        // apply current AB groups
        if (cache.hasCurrentAbGroups()) {
            groups.putAll(cache.getCurrentAbGroups())
        }

        // track AB groups
        sync.subscribe()

        // track config updates
        RemoteConfigManager
            .obtainInstance()
            .fetchAs(
                AbTestConfig::class.java,
                AbTestConfigDeserializerV1()
            )
            .filter { config -> config.abTests.isNotEmpty() }
            .doOnNext { config -> applyConfig(config) }
            .subscribe()

        // delay event sending
        lifecycle
            .observeSessionEvents()
            .filter { session -> session.state == 101 }
            .doOnNext { enableEventSending() }
            .subscribe()

        AbTestModule.logInfo("AbTest module is initialized")
    }

    @Synchronized
    private fun flushPendingEvents() {
        // Sending also resets eventsEnabled, so events from a later config wait for the next
        // session event with state 101. For example, a config with two events that arrives before
        // that session event is queued, and both events are sent when the session event arrives.
        if (eventsEnabled && events.isNotEmpty()) {
            events
                .map { event -> event.toAnalyticsEvent() }
                .forEach { event -> event.send(Analytics.getInstance()) }
            events.clear()
            eventsEnabled = false
        }
    }

    @Synchronized
    private fun applyConfig(config: AbTestConfig) {
        // The config fully replaces the current state: groups added through setGroup for tests the
        // config lacks are dropped, and unsent events from an earlier config are discarded.
        groups.clear()
        events.clear()
        AbTestModule.logInfo("AbTest config loaded: $config")
        config.abTests.forEach { (testName, test) ->
            groups[testName] = test.group
            events.addAll(test.events)
        }
        cache.setCurrentAbGroups(groups)
        flushPendingEvents()
    }

    @Synchronized
    private fun enableEventSending() {
        eventsEnabled = true
        flushPendingEvents()
    }

    override fun getGroups(): Observable<Map<String, String>> = cache.observeAllAbGroups()

    override fun observeGroup(testName: String): Observable<String> {
        return getGroups()
            .filter { groups -> groups[testName].isNotNullOrEmpty() }
            .map { groups -> groups.getValue(testName) }
            .distinctUntilChanged()
    }

    override fun observeUpdates(): Observable<Unit> = updates

    @Synchronized
    override fun setGroup(testName: String, groupName: String) {
        AbTestModule.logInfo("Applying ab group testName = $testName, groupName = $groupName")

        // Only the first group set for a test is kept. If the test already has a group from the
        // cache or a config, the call changes nothing and no update is emitted.
        if (!groups.containsKey(testName)) {
            groups[testName] = groupName
            cache.setCurrentAbGroups(groups)
            updateTrigger.onNext(Unit)
        }
    }

    override fun observeAllGroups(): Observable<Map<String, String>> {
        return cache.observeCurrentAbGroups()
    }

    override fun getEventSource(): ParamsProvider = eventParamsProvider

    /**
     * Reads the in-memory map, which can differ from the store streams until writes reach the
     * store.
     */
    @Synchronized
    override fun getGroup(testName: String): String? = groups[testName]

}
