/*
 * Exposes three RxJava schedulers by role: computation, background and io.
 */
package analytics.enrich

import io.reactivex.Scheduler as w_2

internal interface SchedulersProvider {

    val computationScheduler: w_2

    val backgroundScheduler: w_2

    val ioScheduler: w_2
}
