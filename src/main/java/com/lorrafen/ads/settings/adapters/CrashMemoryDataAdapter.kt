/*
 * Converts crash-time memory and disk readings to and from one flat JSON object, mapping the
 * nested memory and disk parts onto six prefixed keys. Reading and writing share the same keys, so
 * a written object reads back field for field.
 */
package com.lorrafen.ads.settings.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import stability.info.DiskInfo
import stability.info.MemoryInfo
import crash.CrashMemoryData
import java.lang.reflect.Type

internal class CrashMemoryDataAdapter :
    JsonSerializer<CrashMemoryData>,
    JsonDeserializer<CrashMemoryData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CrashMemoryData {
        // No null check is made here. The element must be a JSON object holding all six keys, and
        // a missing key fails the read because jsonObject[key] is then null.
        val jsonObject = json.asJsonObject
        return CrashMemoryData(
            memory = MemoryInfo(
                available = jsonObject[PROP_RAM_AVAILABLE].asLong,
                total = jsonObject[PROP_RAM_TOTAL].asLong,
                threshold = jsonObject[PROP_RAM_THRESHOLD].asLong,
                isLow = jsonObject[PROP_RAM_IS_LOW].asBoolean,
            ),
            disk = DiskInfo(
                available = jsonObject[PROP_DISK_AVAILABLE].asLong,
                total = jsonObject[PROP_DISK_TOTAL].asLong
            )
        )
    }

    override fun serialize(
        src: CrashMemoryData,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            // Memory fields take the ram_ prefix and disk fields the disk_ prefix. For example,
            // memory.total becomes "ram_total" and disk.total becomes "disk_total", so the two
            // totals do not collide in the flat object.
            addProperty(PROP_RAM_AVAILABLE, src.memory.available)
            addProperty(PROP_RAM_TOTAL, src.memory.total)
            addProperty(PROP_RAM_THRESHOLD, src.memory.threshold)
            addProperty(PROP_RAM_IS_LOW, src.memory.isLow)

            addProperty(PROP_DISK_AVAILABLE, src.disk.available)
            addProperty(PROP_DISK_TOTAL, src.disk.total)
        }
    }

    companion object {
        private const val PROP_RAM_AVAILABLE = "ram_available"
        private const val PROP_RAM_TOTAL = "ram_total"
        private const val PROP_RAM_THRESHOLD = "ram_threshold"
        private const val PROP_RAM_IS_LOW = "ram_is_low"

        private const val PROP_DISK_AVAILABLE = "disk_available"
        private const val PROP_DISK_TOTAL = "disk_total"
    }
}
