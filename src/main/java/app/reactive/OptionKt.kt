/*
 * Helpers for Option: keep only Some items in a stream, unwrap to a nullable value, and wrap a
 * nullable value.
 */
package app.reactive

import io.reactivex.rxjava3.core.Observable as r_2

fun <T> r_2<Option<T>>.filterSome(): r_2<Some<T>> {
    return this.filter { it is Some }
        .map {
            @Suppress("UNCHECKED_CAST")
            it as Some<T>
        }
}

fun <T> Option<T>.getOrNull(): T? {
    return (this as? Some<T>)?.value
}

fun <T>fromNullable(o: T?): Option<T> = if (o != null) Some(o) else None
