package analytics.enrich

import lv.w_2
import mw.a_2

internal object RxSchedulers : SchedulersProvider {

    override val computationScheduler: w_2
        get() = a_2.a()

    /**
     * Uses the same a_2.a() source as computation; only io differs.
     */
    override val backgroundScheduler: w_2
        get() = a_2.a()

    override val ioScheduler: w_2
        get() = a_2.c()
}
