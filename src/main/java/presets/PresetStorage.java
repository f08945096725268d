package presets;

import android.content.Context;

import com.google.gson.Gson;
import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;

import java.io.File;

import javax.inject.Inject;

import app.remoteconfig.PresetConfigSource;
import cache.CacheFileUtils;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import util.log.Logger2;

/**
 * The presets config: the copy cached from the last download (loadAll emits it first), then what a fresh
 * download brings (refresh); the source (PresetConfigLoader) stores it as the new cached copy.
 */
public class PresetStorage {
    private static final String TAG = "PresetStorage";
    private final Context context;
    private final Gson gson;
    private final PresetConfigSource source;

    @Inject
    public PresetStorage(Context context, Gson gson, PresetConfigSource source) {
        this.context = context;
        this.gson = gson;
        this.source = source;
    }

    /** The cached config (when there is one), then the downloaded one. */
    public Observable<PresetListDTO> loadAll() {
        return Maybe.fromCallable(this::readCache).toObservable().concatWith(refresh());
    }

    /** Downloads the config; a failed download ends without a value. */
    public Observable<PresetListDTO> refresh() {
        return source.getData()
                .toObservable()
                .onErrorResumeNext(e -> {
                    Logger2.INSTANCE.error(TAG, "Can't load presets config: " + e.getMessage());
                    return Observable.empty();
                });
    }

    private PresetListDTO readCache() {
        File file = CacheFileUtils.getCacheFile(context);
        if (!file.exists()) return null;
        try {
            return gson.fromJson(AppHelpers.readStream(new java.io.FileInputStream(file)), PresetListDTO.class);
        } catch (Exception e) {
            Logger2.INSTANCE.error(TAG, "Can't read cached presets config: " + e.getMessage());
            return null;
        }
    }
}
