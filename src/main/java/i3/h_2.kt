package i3

import android.database.sqlite.SQLiteStatement
import h3.n_2

/**
 * Adds execution to g_2's bindings. E returns the number of rows changed, and i0 returns the
 * inserted row id, or -1 on failure.
 */
class h_2(private val delegate: SQLiteStatement) :
    g_2(delegate),
    n_2 {
    override fun E(): Int = delegate.executeUpdateDelete()

    override fun i0(): Long = delegate.executeInsert()
}
