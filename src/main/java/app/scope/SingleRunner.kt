/*
 * Lets concurrent callers share one in-flight run of a suspend block through an atomic slot.
 */
package app.scope

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield

/*
 * Runs the block once at a time; concurrent callers join the running task.
 */
class SingleRunner<T> {
  private val current = AtomicReference<Deferred<T>?>(null)

  suspend fun joinOrRun(block: suspend () -> T): T {
    current.get()?.let { return it.await() }
    return coroutineScope {
      // A lazy start means a task that loses the race never runs the block.
      val newTask = async(start = CoroutineStart.LAZY) { block() }
      // Frees the slot on completion, failure or cancellation, but only while the slot still holds
      // this task.
      newTask.invokeOnCompletion { current.compareAndSet(newTask, null) }
      while (true) {
        if (current.compareAndSet(null, newTask)) return@coroutineScope newTask.await() // Success
        // Another caller won, so drop the unstarted task and await the winner; its failure is
        // rethrown here.
        current.get()
          ?.also { newTask.cancel() }
          ?.let { return@coroutineScope it.await() } // Join

        yield() // Retry after yielding
      }

      throw IllegalStateException("joinOrRun: This point should not be reached")
    }
  }
}
