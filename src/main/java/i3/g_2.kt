package i3

import android.database.sqlite.SQLiteProgram
import h3.l_2

/**
 * Adapts an Android SQLiteProgram to l_2 by forwarding each bind call and close to the wrapped
 * program. The index is SQLite's 1-based parameter position.
 */
open class g_2(private val delegate: SQLiteProgram) : l_2 {
    override fun close() {
        delegate.close()
    }

    override fun u(index: Int) {
        delegate.bindNull(index)
    }

    override fun n(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun U(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    override fun k(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun o(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }
}
