/*
 * Adapts an Android View to ViewProvider, adding nothing beyond what the interface declares.
 */
package app.view

import android.view.View

internal class ViewWrapper(private val view: View) : ViewProvider
