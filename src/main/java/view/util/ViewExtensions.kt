/*
 * View extension that takes a name and an optional integer value defaulting to null.
 */
package view.util

import android.view.View

fun View.checkViewName(name: String, value: Int? = null) {
    // No-op.
}
