package ads.state

import lv.r_2

internal interface StateSource {
    /**
     * Each emitted value is a state update carried as a String.
     */
    val updates: r_2<String>
}
