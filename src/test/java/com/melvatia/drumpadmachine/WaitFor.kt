package com.melvatia.drumpadmachine

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the main looper (up to 10 s of its time) until [what] gives a value, then returns it. */
internal fun <T> waitFor(what: () -> T?): T {
    repeat(40) {
        what()?.let { return it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(20)
    }
    return what()!!
}
