/*
 * Returns retry delays from a list in order and stays on the last one. The position returns to the
 * first delay when network availability turns true again or the lifecycle tracker emits 101. A
 * lock guards the index so that nextDelay, updateStrategy and reset can run on different threads.
 */
package y9

import app.lifecycle.ApplicationTracker
import network.ConnectionManager
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class IndexedRetryStrategy(
    retries: List<Long>,
    connectionManager: ConnectionManager,
    lifecycleTracker: ApplicationTracker,
) : RetryStrategy {
    /**
     * Readable from outside but replaced only through updateStrategy.
     */
    var delays: List<Long> = retries
        private set
    private var index: Int = 0
    private val lock = ReentrantLock()

    init {
        if (retries.isEmpty()) {
            throw IllegalArgumentException("Retry Strategy can't be empty")
        }

        // skip(1) drops the first emission, so only later true values reset the position.
        connectionManager.observeNetworkAvailability()
            .skip(1)
            .filter { it }
            .subscribe {
                reset()
            }

        lifecycleTracker.asObservable(true)
            .filter { it == 101 }
            .subscribe { reset() }
    }

    override fun nextDelay(): Long {
        lock.withLock {
            val value = delays[index]
            // For [1, 5, 10], successive calls return 1, 5, 10, 10 and so on.
            if (index + 1 < delays.size) {
                index += 1
            }
            return value
        }
    }

    override fun updateStrategy(value: List<Long>) {
        // Empty lists are rejected, so delays never becomes empty and delays[index] stays valid.
        if (delays == value || value.isEmpty()) {
            return
        }

        lock.withLock {
            // keep the position of the current delay, otherwise move to the first delay not smaller than it
            var newIndex = if (index == 0) {
                0
            } else {
                value.indexOf(delays[index])
            }
            if (newIndex < 0) {
                val currentDelay = delays[index]
                // At 5 in [1, 5, 10], the new list [2, 8, 20] lacks 5, so index moves to 8 at
                // position 1. If no delay is at least as large, the last one is used.
                newIndex = value.indexOf(value.firstOrNull { it >= currentDelay } ?: value.last())
            }
            index = newIndex
            delays = value
        }
    }

    override fun reset() {
        lock.withLock {
            index = 0
        }
    }
}
