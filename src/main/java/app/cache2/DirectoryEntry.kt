package app.cache2

import com.google.gson.annotations.SerializedName

/**
 * Serialized as name, size and date. Only name is readable outside the class.
 */
data class DirectoryEntry(

    /**
     * Path of the file or directory, starting with its root directory name
     */
    @field:SerializedName("name") val name: String,

    /**
     * Size in bytes
     */
    @field:SerializedName("size") private val size: Long,

    /**
     * Last modified time
     */
    @field:SerializedName("date") private val date: Long
)
