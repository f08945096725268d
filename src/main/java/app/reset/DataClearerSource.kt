/*
 * Exposes a data-clearing source as an RxJava Completable, imported as b_2.
 */
package app.reset

import io.reactivex.rxjava3.core.Completable as b_2

interface DataClearerSource {
    val dataSource: b_2
}
