/*
 * Room entity for one row of the events table; an id of 0 lets Room autogenerate the key on
 * insert, and isImmediate is stored as an INTEGER column.
 */
package analytics.events4

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "events")
internal data class EventDbo(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @ColumnInfo(name = "time")
    val timestamp: Long,

    @ColumnInfo(name = "name")
    val name: String,

    @ColumnInfo(name = "payload_text")
    val payloadText: String,

    @ColumnInfo(name = "immediate_event")
    val isImmediate: Boolean
)
