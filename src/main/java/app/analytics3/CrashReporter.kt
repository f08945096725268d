/*
 * Gates Firebase Crashlytics behind a user consent stream. start must be called first: its
 * subscriber records each consent value, initializes Firebase once on the first true value and
 * completes the shared subject, then turns collection on or off to match consent. Logging and
 * exception calls are dropped unless both flags are set, while setUserId2 needs only
 * initialization.
 */
package app.analytics3

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Обёртка над Firebase Crashlytics, которая собирает краши с учётом согласия пользователя.
 */
object CrashReporter {

    /**
     * Read-only view of the subject: it completes once, after the first granted consent, and
     * because a CompletableSubject keeps its terminal state, later subscribers complete at once.
     */
    val disposable: Completable get() = subject

    private val subject = CompletableSubject.create()
    private val initialized = AtomicBoolean(false)
    private val consentGiven = AtomicBoolean(false)

    @JvmStatic
    fun log2(message: String) {
        if (initialized.get() && consentGiven.get()) {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    @JvmStatic
    fun recordException2(exception: Throwable) {
        if (initialized.get() && consentGiven.get()) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

    fun setUserId2(id: String) {
        if (initialized.get()) {
            FirebaseCrashlytics.getInstance().setUserId(id)
        }
    }

    fun start(context: Context, consentObservable: Observable<Boolean>) {
        val c = context.applicationContext

        consentObservable.observeOn(Schedulers.computation()).subscribe { firebaseConsent ->
            consentGiven.set(firebaseConsent)

            // With consent values true, false, true, Firebase is initialized only on the first
            // true; later values only toggle collection.
            if (firebaseConsent && initialized.get().not()) {
                FirebaseApp.initializeApp(c)
                initialized.set(true)

                // сообщаем, о том что синглтон сконфигурирован и можно его вызывать
                subject.onComplete()
            }

            if (initialized.get()) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(firebaseConsent)
            }
        }
    }
}
