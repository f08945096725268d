package ads.source

import lv.b_2
import lv.r_2

interface AdSource {

    fun observeState(): b_2

    /**
     * Sources without their own events can keep this default instead of overriding it.
     */
    fun observeEvents(): r_2<Unit> {
        return r_2.J()
    }

    val isInitialized: Boolean

    val isReady: Boolean
}
