/*
 * Records events to storage only while both the config and the ETS consent are enabled, and clears
 * stored events whenever either turns off. Callers push events through registerEvent into a
 * subject. While enabled, one subscription saves each event on the io scheduler. The ids of
 * immediate events are then republished on registeredIds for downstream senders.
 */
package batch

import config5.EtsConfigSource
import consent6.PrivacyConsentStore
import app.events.EtsEvent
import app.events.EventRecorder
import analytics.enrich.EventEnricher
import app.logging.TaggedLogger
import io.reactivex.rxjava3.core.Completable as b_2
import io.reactivex.rxjava3.core.Observable as r_2
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2
import io.reactivex.rxjava3.subjects.PublishSubject as d_2
import io.reactivex.rxjava3.disposables.SerialDisposable as f_2
import analytics4.AnalyticsSdk

internal class EventRegistrarImpl(
    private val configManager: EtsConfigSource,
    consentApi: PrivacyConsentStore,
    private val registerEventRepository: EventRecorder,
    private val eventParamsProcessors: List<EventEnricher>,
    private val logger: TaggedLogger
) : EventRegistrar {

    private val disposables = f_2()
    /**
     * Plain publish subject with no buffer, so events pushed while no saving subscription is
     * active are dropped.
     */
    private val eventSubject = d_2.create<EtsEvent>()
    /**
     * Serialized because ids are emitted from concurrent io-thread saves that flatMapCompletable
     * merges.
     */
    private val registeredIdsSubject = d_2.create<Long>().toSerialized()

    override val registeredIds: r_2<Long>
        get() = registeredIdsSubject

    init {
        val configEnabled = configManager.observeEnabled().toV3()
        val consentEnabled = consentApi
            .getConsentStates()
            .map { it[AnalyticsSdk.ETS] == true }

        // combineLatest emits nothing until config and consent have each emitted once. After that,
        // every change of either re-evaluates the AND, so config=true with consent=false stops
        // registering.
        r_2.combineLatest(
            configEnabled,
            consentEnabled
        ) { configState, gdprConsent ->
            logger.logInfo("[REG] Controller state: config=$configState, gdpr=$gdprConsent")
            configState && gdprConsent
        }
            .doOnNext { isEnabled ->
                if (isEnabled) startRegistering() else stopRegistering()
            }
            .subscribe()

    }

    private fun stopRegistering() {
        logger.logInfo("[REG] Stop registering events, deleting events from db")
        // Setting null disposes the current saving subscription before the stored events are
        // deleted.
        disposables.set(null)

        b_2
            .fromAction { registerEventRepository.clearAllEvents() }
            .subscribeOn(a_2.io())
            .doOnComplete { logger.logInfo("[REG] All events are removed successfully") }
            .doOnError { e -> logger.logSevereThrowable("[REG] Error on delete all events: ${e.message}", e) }
            .onErrorComplete()
            .subscribe()
    }

    private fun startRegistering() {
        logger.logInfo("[REG] Start registering events")

        val subscription = eventSubject
            .flatMapCompletable { event -> saveEventCompletable(event) }
            .subscribe()

        // SerialDisposable disposes any earlier subscription, so repeated enabled emissions keep
        // only one active saver.
        disposables.set(subscription)
    }


    /**
     * Errors are logged and turned into completion so one failed insert does not end the shared
     * flatMapCompletable stream.
     */
    private fun saveEventCompletable(event: EtsEvent) =
        x_2
            .fromCallable { registerEventRepository.recordEvent(event) }
            .doOnSuccess { id ->
                logger.logInfo("[REG] Event registered, id: $id, event: $event")

                if (event.isImmediate) {
                    registeredIdsSubject.onNext(id)
                }
            }
            .doOnError { e ->
                logger.logSevereThrowable("[REG] Event registration error, name: ${event.name}", e)
            }
            .ignoreElement()
            .onErrorComplete()
            .subscribeOn(a_2.io())


    override fun registerEvent(event: EtsEvent) {
        // Only the config is checked here; consent is enforced by whether a saving subscription
        // currently exists.
        if (!configManager.getConfig().isEnabled) {
            logger.logInfo("[REG] Event rejected: config disabled. Event name: ${event.name}")
            return
        }

        // Enrichers run in list order on the caller's thread and act on the event before it is
        // queued.
        eventParamsProcessors.forEach { processor -> processor.enrich(event) }

        eventSubject.onNext(event)
    }
}
