/*
 * Abstracts loading an AbAutoConfig, delivered as a Maybe that may be empty.
 */
package app.abtest3

import io.reactivex.rxjava3.core.Maybe as m_2

interface AbConfigProvider {
    fun load() : m_2<AbAutoConfig>
}
