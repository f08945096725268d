/*
 * Relays items and errors from replaceable source observables through one publish subject, so
 * subscribers keep a single stream while sources change. Observers attach to the subject, and each
 * addSource or addSources call disposes the earlier source subscriptions before subscribing the
 * new ones.
 */
package adsutils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

internal class SubjectRelay<Type : Any> : Observable<Type>() {

    private val disposables = CompositeDisposable()
    private val subject: PublishSubject<Type> = PublishSubject.create()

    private fun subscribeSource(source: Observable<Type>) {
        disposables.add(
            source.subscribe(
                Consumer {
                    subject.onNext(it)
                },
                Consumer {
                    // After any source errors, the subject ignores all later items from every
                    // source.
                    subject.onError(it)
                }
            )
        )
    }

    override fun subscribeActual(observer: Observer<in Type>) {
        subject.subscribe(observer)
    }

    fun addSource(source: Observable<Type>) {
        // Clearing first makes sources replace, not accumulate.
        disposables.clear()
        subscribeSource(source)
    }

    fun addSources(vararg sources: Observable<Type>) {
        disposables.clear()
        sources.forEach(::subscribeSource)
    }
}
