/*
 * Registers a media-store image observer on the main looper while the app is in the foreground
 * (state 101) and unregisters it for any other state. Each change that carries a URI is checked by
 * querying that row's display name. A name containing "screenshot" in any case sends the
 * screenshot event through ScreenshotAnalytics.
 */
package app.screenshot

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.lifecycle.ApplicationTracker

/**
 * Watches new images in the media store while the app is in the foreground and reports those
 * whose path or name says screenshot.
 */
class ScreenshotTracker(
    applicationTracker: ApplicationTracker,
    private val contentResolver: ContentResolver,
    private val analytics: ScreenshotAnalytics
) {
    /**
     * The main-looper Handler delivers onChange on the main thread, so the content query in
     * isScreenshot runs there as well.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (uri != null && isScreenshot(uri)) analytics.reportScreenshot()
        }
    }

    /**
     * distinctUntilChanged passes only changes of state, so a repeated state neither registers nor
     * unregisters again; the empty error handler drops stream errors.
     */
    init {
        // 101 foreground, 100 background (ApplicationState).
        applicationTracker.asObservable(true).distinctUntilChanged().subscribe({ state ->
            if (state == 101) {
                contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
            } else {
                contentResolver.unregisterContentObserver(observer)
            }
        }, {})
    }

    private fun isScreenshot(uri: Uri): Boolean = try {
        // DISPLAY_NAME is the only projected column, read as column 0, and a null name counts as
        // empty; a null cursor or an empty row gives false.
        contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)?.use {
            it.moveToFirst() && it.getString(0).orEmpty().contains("screenshot", ignoreCase = true)
        } ?: false
    } catch (e: Exception) {
        // Any exception from the query is read as not a screenshot.
        false
    }
}
