/*
 * Reports whether the calling thread runs the Android main looper.
 */
package adsutils

import android.os.Looper

public val isMainThread: Boolean
    get() = isMainLooper()

private fun isMainLooper(): Boolean = Looper.myLooper() == Looper.getMainLooper()
