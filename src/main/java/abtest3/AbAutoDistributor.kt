package abtest3

import abtest2.AbTestService
import app.abtest3.AbAutoConfig as AbConfig
import app.abtest3.AbConfigProvider
import app.abtest2.AbTestModule
import app.session2.SessionEvent
import app.session2.SessionTracker
import app.reactive.toV3
import io.reactivex.ObservableSource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.kotlin.subscribeBy
import network.ConnectionManager
import util.time.Clock
import java.util.concurrent.TimeUnit

/**
 * AbAutoDistributor
 *
 * Класс для автоматического распределения AB-тестов
 */
class AbAutoDistributor(
    sessionTracker: SessionTracker,
    private val abTestApi: AbTestService,
    private val configProvider: AbConfigProvider,
    private val calendarProvider: Clock,
    private val connectionManager: ConnectionManager
) {

    /**
     * Session start time in milliseconds
     */
    private var sessionStartMillis: Long = 0

    /**
     * Reacts once: the first start value equal to 101 triggers a single config load. If the stream
     * ends without one, firstOrError reports an error. A config with no tests is filtered out, so
     * distribute never receives it.
     */
    init {
        // подписываемся на старт сессии
        sessionTracker
            .observeSessions()
            .flatMap(::getSessionStartMapper)
            .toV3()
            .filter(::getValueIs101Filter)
            .firstOrError()
            .flatMapMaybe(::getSessionStartHandler)
            .subscribeBy(getLoadErrorLogger(),
                getNoGroupsLogger(),
                ::distribute
            )
    }

    /**
     * Every event's start stream is merged, so start values from all events reach the filter.
     */
    private fun getSessionStartMapper(event: SessionEvent) : ObservableSource<Int> {
        return event.stateObservable()
    }

    private fun getValueIs101Filter(value: Int) : Boolean {
        return value == 101
    }

    private fun getSessionStartHandler(value: Int) : Maybe<AbConfig> {
        // обрабатываем старт сессии
        // получаем авто конфиг
        AbTestModule.logFine("[AbAutoDistributor] Session start detected, load auto-config")
        // Recorded before loading, so the config timeout counts from session start and includes
        // the load time.
        this.sessionStartMillis = this.calendarProvider.currentTimeMillis
        return this.configProvider.load()
            .filter(::getHasAutoConfigFilter)
    }

    private fun getHasAutoConfigFilter(config: AbConfig) : Boolean {
        // проверяем есть ли настроенные тесты в автоконфиге
        return config.tests.isNotEmpty()
    }

    private fun getLoadErrorLogger() : (error: Throwable) -> Unit {
        return { throwable ->
            AbTestModule.logWarningThrowable("[AbAutoDistributor] error on config loading", throwable)
        }
    }

    private fun getNoGroupsLogger() : () -> Unit {
        return {
            AbTestModule.logConfig("[AbAutoDistributor] auto-config has no groups, skipped")
        }
    }

    /**
     * распределение тестов
     */
    private fun distribute(config: AbConfig) {
        AbTestModule.logConfig("[AbAutoDistributor] process with config: $config")

        // получаем текущие выставленные группы по ключу
        val groups = this.abTestApi
            .getGroups()
            .blockingFirst()

        // Also includes the time spent in the blocking getGroups call above.
        val sessionDuration = this.calendarProvider.currentTimeMillis - this.sessionStartMillis

        // если тесты сконфигурированы, значит все распределены
        if (groups.keys.containsAll(config.tests.keys)) {
            AbTestModule.logConfig("[AbAutoDistributor] already distributed, skipped")
            return
        }

        // иначе, ждем остаток от установленного времени ожидания
        val configTimeout = TimeUnit.SECONDS.toMillis(config.timeoutSeconds) - sessionDuration

        // When offline, distribution happens immediately, whatever time remains.
        val timer: Completable = if (!this.connectionManager.isNetworkAvailable()) {
            // проверяем интернет соединение
            // если интернета нет, то удаляем задержку
            // и распределяем сразу
            AbTestModule.logConfig("[AbAutoDistributor] no connection")
            Completable.complete()
        } else if (configTimeout <= 0) {
            // возможно время запуска сессии, использованное в формуле
            // уже вышло за пределы таймаута
            // поэтому просто сразу распределяем сразу
            AbTestModule.logConfig("[AbAutoDistributor] time expired")
            Completable.complete()
        } else {
            AbTestModule.logConfig("[AbAutoDistributor] wait: ${configTimeout}ms")
            Completable.timer(configTimeout, TimeUnit.MILLISECONDS)
        }

        // распределяем
        timer.subscribeBy(
            onComplete = DistributeAllAction(config)
        )

    }

    /**
     * Акшен для распределения всех тестов относительно автоконфига
     */
    private inner class DistributeAllAction (
        private val config: AbConfig
    ): () -> Unit {
        /**
         * Only tests with no group or an empty group name get the config's value. Groups that
         * already exist are kept.
         */
        override fun invoke() {
            // выставляем все тесты по автоконфигу, если таких еще нет
            val groups = this.config.tests
            val nonEmptyGroups = mutableMapOf<String, String>()
            for (group in groups) {
                val shortName = group.key
                // Read again when the timer fires, so a group assigned during the wait is not
                // overwritten.
                val groupName = abTestApi.getGroup(shortName)
                if (groupName == null || groupName.isEmpty()) {
                    nonEmptyGroups[shortName] = group.value
                }
            }
            AbTestModule.logInfo("[AbAutoDistributor] distribute all: $nonEmptyGroups")

            // сохраняем полученные группы
            for (group in nonEmptyGroups) {
                abTestApi.setGroup(group.key, group.value)
            }
        }
    }


}
