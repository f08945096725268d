/*
 * Sends immediate events as soon as their ids are recorded, for as long as the config is enabled.
 * At construction it flushes the flusher once, then subscribes to config changes. On enable it
 * subscribes to the registrar's registeredIds and passes each id to sendImmediate on the io
 * scheduler. On disable it disposes that subscription.
 */
package batch

import config5.EtsConfigSource
import app.events.EventFlusher
import app.logging.TaggedLogger
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2
import io.reactivex.rxjava3.disposables.SerialDisposable as f_2

internal class ImmediateEventSender(
        configManager: EtsConfigSource,
        private val registerEventController: EventRegistrar,
        private val immediateSendEventRepository: EventFlusher,
        private val logger: TaggedLogger
) {

    private val disposables = f_2()

    init {
        // Runs synchronously on the constructing thread before the config subscription; any
        // throwable is logged and ignored.
        cleanUpOnInit()

        configManager
                .observeEnabled()
                .toV3()
                .doOnNext { isEnabled -> if (isEnabled) startImmediateSending() else stopImmediateSending() }
                .subscribe()
    }

    private fun cleanUpOnInit() {
        try {
            immediateSendEventRepository.flush()
        } catch (t: Throwable) {
            logger.logSevere("[IMM] error on init, can't clean up immediate events")
        }
    }

    private fun startImmediateSending() {
        logger.logInfo("[IMM] Start immediate events sending")

        // concatMapSingle sends one id at a time in emission order, and ids published while not
        // subscribed are not replayed later.
        val sendEvents = registerEventController
                .registeredIds
                .concatMapSingle {
                    x_2.fromCallable { immediateSendEventRepository.sendImmediate(it) }
                            .subscribeOn(a_2.io())
                            .onErrorReturn { e ->
                                logger.logSevereThrowable("[IMM] Error on send immediate event, id: $it", e)
                                // -1 marks a failed send
                                -1
                            }
                            .doOnSuccess { result ->
                                when (result) {
                                    0 -> logger.logInfo("[IMM] Immediate event sent successfully, id: $it")
                                    1 -> logger.logInfo("[IMM] Immediate event send skipped, no Adjust ID, id: $it")
                                    2 -> logger.logInfo("[IMM] Immediate event send skipped, no connection, id: $it")
                                    4 -> logger.logInfo("[IMM] Immediate event send skipped, server not available, $it")
                                }
                            }
                }
                .subscribe()

        disposables.set(sendEvents)
    }

    private fun stopImmediateSending() {
        logger.logInfo("[IMM] Stop immediate events sending")

        // Disposes the send subscription; a later enable creates a fresh one.
        disposables.set(null)
    }

}
