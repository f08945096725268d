/*
 * Bridges the consent manager to Unity: static entry points forward Unity calls to one shared
 * consent object, while subscriptions to its streams are observed on the Unity plugin thread and
 * turned into Unity messages or a local consent flag. HasConsent can only turn true after
 * ConsentInit has subscribed and the consent flow has completed. The Subscribe methods guard with
 * compare-and-set flags, so each of their streams is forwarded at most once. Data deletion is a
 * round trip: the registered clearer sends EDeleteUserData to Unity and returns a subject that
 * completes only when Unity calls DeleteUserDataFinished.
 */
package com.lorrafen.consent2.unity

import com.lorrafen.analytics.event.Event
import consent.ConsentModule
import consent6.ConsentManager
import consent6.PrivacyChangeState
import java.util.concurrent.atomic.AtomicBoolean
import app.reset.DataClearerSource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import app.unity.UnityDispatchers
import app.unity.UnityMessage as UnityMessageBuilder

@Suppress("unused")
object ConsentPlugin {

    /**
     * Holds the subject from the latest dataSource request; a DeleteUserDataFinished call made
     * before any request does nothing because of the null-safe call.
     */
    private var deleteUserDataCompleter: CompletableSubject? = null

    /**
     * Fetched once when the object is first initialised and shared by every method.
     */
    private val consent = ConsentManager.getConsent()

    /** The Unity plugin thread (UnityDispatcher's executor) as an RxJava 3 scheduler. */
    private val unityScheduler = Schedulers.from(UnityDispatchers.executor)

    /**
     * Flipped by compareAndSet in SubscribeOnConsentChanges and never reset, so that method
     * subscribes only on its first call.
     */
    private val consentSubscribed = AtomicBoolean(false)
    /**
     * Set only by ConsentAcceptor and read only by HasConsent.
     */
    private var consentGiven = AtomicBoolean(false)

    private val ePrivacySubscribed = AtomicBoolean(false)

    @JvmStatic
    fun ConsentInit() {
        // Each emission carries no data and is relayed to Unity as an EContactSupport message.
        consent.openSupportObservable
            .observeOn(unityScheduler)
            .subscribeBy(
                onError = ContactSupportErrorLogger,
                onNext = ContactSupportEventSender
            )

        // On completion ConsentAcceptor marks consent as given; an error is logged and leaves the
        // flag false.
        consent.consentFlowCompletable
            .observeOn(unityScheduler)
            .subscribeBy(
                onError = ConsentErrorLogger,
                onComplete = ConsentAcceptor
            )
    }

    // Signals that the Unity side has finished deleting the user's data.
    @JvmStatic
    fun DeleteUserDataFinished() {
        // Completing the stored subject lets the clearer that is waiting on dataSource finish.
        deleteUserDataCompleter?.onComplete()
    }

    @JvmStatic
    fun EPrivacyAccept() {
        consent.onEPrivacyAccept()
    }

    @JvmStatic
    fun EPrivacyImpression() {
        consent.onEPrivacyImpression()
    }

    @JvmStatic
    fun EPrivacySeeMore() {
        consent.onEPrivacySeeMore()
    }

    @JvmStatic
    fun EPrivacySkip() {
        consent.onEPrivacySkip()
    }

    @JvmStatic
    fun HasConsent(): Boolean {
        // Stays false until ConsentInit's subscription sees the consent flow complete.
        return consentGiven.get()
    }

    @JvmStatic
    fun IsEPrivacyNeedToShow(): Int {
        // Unity receives the state's numeric code as a plain int, not the state object.
        return consent.getEPrivacyState().code
    }

    @JvmStatic
    fun IsEuRegion(): Boolean {
        return consent.isEuRegion()
    }

    @JvmStatic
    fun SendEventWithConsentParams(eventName: String) {
        // The consent params provider adds its fields to the builder before the event is built and
        // sent.
        val builder = Event.EventBuilder(eventName.toString())
        consent.getConsentParamsProvider().populateEvent(builder)
        builder.build().send()
    }

    @JvmStatic
    fun ShowPrivacyPolicy() {
        consent.showPrivacyPolicy()
    }

    @JvmStatic
    fun ShowPrivacyPreferences() {
        consent.showPrivacyPreferences()
    }

    @JvmStatic
    fun ShowPrivacySettings() {
        consent.showPrivacySettings()
    }

    @JvmStatic
    fun ShowTerms() {
        consent.showTerms()
    }

    @JvmStatic
    fun SubscribeOnConsentChanges() {
        // Only the first caller wins the compareAndSet, so repeated or concurrent calls subscribe
        // once.
        if (consentSubscribed.compareAndSet(
                /* expectedValue = */ false,
                /* newValue = */ true
            )
        ) {
            // Unlike ConsentInit, this subscription informs Unity through an EConsent message
            // instead of setting the local flag.
            consent.consentFlowCompletable
                .observeOn(unityScheduler)
                .subscribeBy(
                    onError = ConsentErrorLogger,
                    onComplete = ConsentEventSender
                )
        }
    }

    @JvmStatic
    fun SubscribeOnDeleteUserData() {
        consent.registerDataClearer(
            dataClearerSource = object : DataClearerSource {

                // Completes once Unity reports back through DeleteUserDataFinished.
                override val dataSource: Completable get() {
                    // A fresh subject is created for each request to the data source.
                    val completer = CompletableSubject.create()

                    // Stored before the message is scheduled, so the field already points at this
                    // subject when Unity can first reply.
                    deleteUserDataCompleter = completer
                    // Sends the message on the Unity thread without waiting, so the getter returns
                    // at once.
                    Completable
                        .fromAction { sendEvent() }
                        .subscribeOn(unityScheduler)
                        .subscribe()

                    return completer
                }

                private fun sendEvent() {
                    UnityMessageBuilder("EDeleteUserData").send()
                }
            }
        )
    }

    @JvmStatic
    fun SubscribeOnEPrivacyChange() {
        if (ePrivacySubscribed.compareAndSet(
                /* expectedValue = */ false,
                /* newValue = */ true
            )
        ) {
            // Each pending privacy change is forwarded with its dialog style and frequency.
            consent.privacyPendingChangeObservable
                .observeOn(unityScheduler)
                .subscribeBy(
                    onError = EPrivacyErrorLogger,
                    onNext = EPrivacyEventSender
                )
        }
    }

    private object ContactSupportEventSender : (Unit) -> Unit {
        override fun invoke(ignored: Unit) {
            UnityMessageBuilder("EContactSupport").send()
        }
    }

    private object ContactSupportErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            ConsentModule.instance.logSevereThrowable("Error received in stream EContactSupport", error)
        }
    }

    /**
     * Runs on the Unity thread once the consent flow subscribed in ConsentInit completes.
     */
    private object ConsentAcceptor : () -> Unit {
        override fun invoke() {
            consentGiven.set(true)
        }
    }

    private object ConsentEventSender : () -> Unit {
        override fun invoke() {
            val message = UnityMessageBuilder("EConsent")
            // Always true, because this message is only sent when the consent flow completes.
            message.put("consent", true)
            message.send()
        }
    }

    private object ConsentErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            ConsentModule.instance.logSevereThrowable("Error received in stream EConsent", error)
        }
    }

    private object EPrivacyEventSender : (PrivacyChangeState) -> Unit {
        override fun invoke(state: PrivacyChangeState) {
            val message = UnityMessageBuilder("EPrivacyPendingChange")
            message.put("needToShow", state.showPrivacyDialogStyle)
            message.put("frequency", state.frequency)
            message.send()
        }
    }

    private object EPrivacyErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            ConsentModule.instance.logSevereThrowable("Error received in stream EPrivacyPendingChange", error)
        }
    }
}
