package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import util.log.Logger2;

/**
 * Keeps the banner config BannerConfigLoader downloads in a cache file, and hands the latest one (stored or read
 * back from the cache) to whoever observes it.
 */
public class BannerStorage {
    private static final String TAG = "BannerStorage";
    private final File file;
    private final Gson gson = new Gson();
    private final BehaviorSubject<BannerInfoListDTO> current = BehaviorSubject.create();

    public BannerStorage(Context context) {
        this.file = new File(context.getCacheDir(), "banners_config.json");
    }

    public void store(BannerInfoListDTO config) {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(gson.toJson(config));
        } catch (Exception e) {
            Logger2.INSTANCE.error(TAG, "Can't store banners config: " + e.getMessage());
        }
        current.onNext(config);
    }

    /** Makes the config the current one without keeping it in the cache. */
    public void show(BannerInfoListDTO config) {
        current.onNext(config);
    }

    public boolean hasData() {
        return current.hasValue();
    }

    /** The cached config, when there is one; it becomes the current one unless a newer one was stored. */
    public Maybe<BannerInfoListDTO> getData() {
        return Maybe.fromCallable(this::readCache).doOnSuccess(config -> {
            if (!current.hasValue()) current.onNext(config);
        });
    }

    /** The current config and each one stored after it. */
    public Observable<BannerInfoListDTO> observe() {
        return current.hide();
    }

    private BannerInfoListDTO readCache() throws Exception {
        if (!file.exists()) return null;
        try (FileReader reader = new FileReader(file)) {
            return gson.fromJson(reader, BannerInfoListDTO.class);
        }
    }
}
