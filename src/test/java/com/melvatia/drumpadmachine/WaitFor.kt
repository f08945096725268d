package com.melvatia.drumpadmachine

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the main looper (up to [seconds] of its time) until [done]; true once it is. */
internal fun idleUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
    repeat(seconds * 4) {
        if (done()) return true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(100) // background work (server answers, downloads) runs in real time
    }
    return done()
}

/** Idles the main looper (up to [seconds] of its time) until [what] gives a value, then returns it. */
internal fun <T> waitFor(seconds: Int = 10, what: () -> T?): T {
    var value: T? = null
    idleUntil(seconds) { what().also { value = it } != null }
    return value!!
}
