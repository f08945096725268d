/*
 * Counts a process as foreground when its importance is foreground or visible, not only
 * foreground.
 */
package app.process

import android.app.ActivityManager

val ActivityManager.RunningAppProcessInfo.isForeground: Boolean
    get() {
        return importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }
