package adsutils

import lv.r_2
import lv.v_2
import nw.d_2
import ov.a_2
import rv.f_2

/**
 * Observers attach to one internal subject, so sources can change underneath them.
 */
internal class SubjectRelay<Type : Any> : r_2<Type>() {

    private val disposables = a_2()
    private val subject: d_2<Type> = d_2.b1()

    private fun subscribeSource(source: r_2<Type>) {
        disposables.b(
            source.G0(
                f_2 {
                    subject.c(it)
                },
                f_2 {
                    // A source error is passed on to the relay's observers.
                    subject.onError(it)
                }
            )
        )
    }

    override fun J0(observer: v_2<in Type>) {
        subject.e(observer)
    }

    /**
     * Observers of the relay stay attached when the sources are replaced.
     */
    fun addSource(source: r_2<Type>) {
        disposables.d()
        subscribeSource(source)
    }

    fun addSources(vararg sources: r_2<Type>) {
        disposables.d()
        sources.forEach(::subscribeSource)
    }
}
