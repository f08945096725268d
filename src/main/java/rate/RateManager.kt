/*
 * Decides whether to show a rate prompt and launches it on the currently resumed activity. A
 * single instance, made through the companion, holds persistent counters in RateStorage and a
 * RateSettings that starts as defaults and is replaced by remote config. Each show request raises
 * the rate count, asks storage whether the dialog is due, and then showDialog raises the view
 * count, tracks the event, may disable the feature and starts RateActivity. Listeners learn of
 * each launch through the rate publisher.
 */
package rate

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrafen.rate.config.RateConfigAdapter
import com.lorrafen.rate.ui.RateActivity
import app.lifecycle.LifecycleModule
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import ratedialog.RateDialogFactory
import ratedialog.RateDialogPresenter
import ratelog.RateLog
import lornezo.LorneZoEvent
import lornezo.LorneZoTracker
import ads.rate.RateStorage
import ads.rate.SharedPrefsRateStorage
import io.reactivex.rxjava3.core.Observable
import app.config4.RemoteConfigManager
import io.reactivex.rxjava3.schedulers.Schedulers
import util.time.SingletonHolder
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Manager for rate popup.
 */
class RateManager private constructor(context: Context) {

    /**
     * Keeps the rate count, view count and disabled flag that gate every show attempt.
     */
    private val storage: RateStorage = SharedPrefsRateStorage(context.applicationContext)
    /**
     * Defaults apply until the remote fetch in init delivers a config, so early requests are
     * judged against them.
     */
    private var config: RateSettings = DefaultRateSettings()

    /**
     * Emits 1 each time showDialog starts the rate screen; it is also handed to
     * RateDialogPresenter by showFeedbackDialog.
     */
    private val ratePublisher: PublishSubject<Int> = PublishSubject.create()

    private val analytics = LorneZoTracker(storage)

    private object IntentConfigurer : (Intent) -> Unit {

        override fun invoke(intent: Intent) {
        }
    }

    init {
        // Each emitted config replaces the current one on a computation thread; the returned
        // subscription is not kept.
        RemoteConfigManager.obtainInstance()
            .fetchAs(RateConfig::class.java, RateConfigAdapter())
            .observeOn(Schedulers.computation())
            .doOnNext { setConfig(it) }
            .subscribe()
        RateLog.logConfig("Rate module is initialized")
    }

    private fun setConfig(settings: RateSettings) {
        this.config = settings
        RateLog.logFine("Rate config updated $config")
    }

    /*
      Public API.
     */

    fun getRatePublisher(): Observable<Int> = ratePublisher

    /**
     * Try to show rate dialog.
     */
    fun tryShowRate(): Boolean {
        if (!config.isEnabled) {
            RateLog.logFine("Unable to create rate dialog: disabled in config")
            return false
        }
        if (storage.isDisabled()) {
            RateLog.logFine("Unable to create rate dialog: functionality completed")
            return false
        }

        // The count is raised before the check, so shouldShowRateDialog sees this request
        // included.
        storage.setRateCount(storage.getRateCount() + 1)

        return if (storage.shouldShowRateDialog(config)) {
            showDialog()
        } else {
            RateLog.logConfig("Rate dialog was skipped, rateCount = ${storage.getRateCount()}")
            false
        }
    }

    /**
     * Try to show rate dialog after delay.
     */
    fun tryShowRateDelayed(delay: Long): Boolean {
        if (!config.isEnabled) {
            RateLog.logFine("Unable to create rate dialog: disabled in config")
            return false
        }
        if (storage.isDisabled()) {
            RateLog.logFine("Unable to create rate dialog: functionality completed")
            return false
        }

        storage.setRateCount(storage.getRateCount() + 1)

        return if (storage.shouldShowRateDialog(config)) {
            Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    showDialog()
                }
                .subscribe()
            // Here true only means the timer was scheduled; showDialog may still find no resumed
            // activity and show nothing.
            true
        } else {
            RateLog.logConfig("Rate dialog was skipped, rateCount = ${storage.getRateCount()}")
            false
        }
    }

    /**
     * Create and show feedback dialog.
     * Uses current config and its version.
     */
    fun showFeedbackDialog(activity: Activity) {
        RateDialogFactory.createDialog(
            activity,
            config,
            RateDialogPresenter(storage, analytics, ratePublisher, config.version.toString())
        )
            .show()
    }

    /*
      Private API.
     */

    private fun showDialog(): Boolean {
        // Without a resumed activity the method returns early, before any count is raised or event
        // tracked.
        val activity = LifecycleModule.obtainTracker().getResumedActivity()
        if (activity == null) {
            RateLog.logFine("Unable to create rate dialog: resumed activity is null")
            return false
        }
        storage.setViewCount(storage.getViewCount() + 1)
        analytics.track(LorneZoEvent.rate_popup_shown, config.version.toString())
        RateLog.logConfig("Rate dialog was shown")

        // For example, with viewLimit 3 the third shown dialog sets the disabled flag, yet still
        // launches; later requests stop at storage.isDisabled().
        if (storage.getViewCount() >= config.viewLimit) {
            // disable functionality
            storage.setDisabled(true)
            RateLog.logFine("Rate functionality disabled: limit reached")
        }

        val intent = Intent(activity, RateActivity::class.java)
            .apply(IntentConfigurer)
        // A negative request code means no result is delivered back to the activity.
        activity.startActivityForResult(intent, -1, null)
        ratePublisher.onNext(1)
        return true
    }

    companion object : SingletonHolder<RateManager, Context>(::RateManager) {

        @JvmStatic
        fun getInstance(): RateManager = getValue()

        /**
         * Builds the instance from arg through getOrCreate.
         */
        fun init(arg: Context): RateManager = getOrCreate(arg)
    }
}
