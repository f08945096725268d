package cache;

import android.content.Context;

import java.io.File;

/** Where the last downloaded presets config is cached. */
public final class CacheFileUtils {
    private CacheFileUtils() {}

    public static File getCacheFile(Context context) {
        return new File(context.getCacheDir(), "presets_config.json");
    }
}
