package analytics.enrich

import io.reactivex.Scheduler as w_2
import io.reactivex.schedulers.Schedulers as a_2

internal object RxSchedulers : SchedulersProvider {

    override val computationScheduler: w_2
        get() = a_2.computation()

    /**
     * Uses the same a_2.computation() source as computation; only io differs.
     */
    override val backgroundScheduler: w_2
        get() = a_2.computation()

    override val ioScheduler: w_2
        get() = a_2.io()
}
