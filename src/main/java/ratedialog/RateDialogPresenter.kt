package ratedialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import ads.rate.RateStorage
import io.reactivex.rxjava3.subjects.PublishSubject
import lornezo.LorneZoEvent
import lornezo.LorneZoTracker

/**
 * Handles the rate dialog's answers: rate opens the store page and marks the app rated (3), later
 * closes it (2), cancel dismisses it (4); each answer goes to [publisher].
 */
internal class RateDialogPresenter(
    private val storage: RateStorage,
    private val tracker: LorneZoTracker,
    private val publisher: PublishSubject<Int>,
    private val version: String,
) {

    fun onRate(activity: Activity) {
        storage.setRated(true)
        tracker.track(LorneZoEvent.rate_popup_shown_rate, version)
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
        publisher.onNext(3)
    }

    fun onLater() {
        tracker.track(LorneZoEvent.rate_popup_shown_later, version)
        publisher.onNext(2)
    }

    fun onCancel() {
        publisher.onNext(4)
    }
}
