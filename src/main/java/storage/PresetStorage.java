/*
 * Serializes a preset list to JSON over the file CacheFileUtils.getCacheFile returns. Failures are
 * only logged, so callers of store() cannot tell whether the write took place.
 */
package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;

import java.io.FileWriter;

import cache.CacheFileUtils;
import util.log.Logger2;

/** Keeps the presets config PresetConfigLoader downloads, in the cache file presets.PresetStorage reads first. */
public class PresetStorage {
    private final Context context;
    private final Gson gson = new Gson();

    public PresetStorage(Context context) {
        this.context = context;
    }

    public void store(PresetListDTO config) {
        // FileWriter without the append flag truncates the existing file before writing.
        try (FileWriter writer = new FileWriter(CacheFileUtils.getCacheFile(context))) {
            writer.write(gson.toJson(config));
        } catch (Exception e) {
            Logger2.INSTANCE.error("PresetStorage", "Can't store presets config: " + e.getMessage());
        }
    }
}
