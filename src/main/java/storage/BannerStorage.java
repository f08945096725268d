/*
 * Keeps one banner config as JSON in the app cache directory and republishes it through a
 * BehaviorSubject. store() writes the file and then pushes the config to the subject. getData()
 * reads the file on the IO scheduler and pushes what it read as well. So asSingle() subscribers
 * get whichever of the two ran last. Until one of them runs, the subject holds nothing and
 * subscribers wait.
 */
package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import source.ConfigSource;
import util.log.Logger2;

/** Keeps the banner config BannerConfigLoader downloads in a cache file and hands the latest one to its readers. */
public class BannerStorage implements ConfigSource<BannerInfoListDTO> {
    private static final String TAG = "BannerStorage";
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * BehaviorSubject replays only its most recent value to each new subscriber; it starts with no
     * value.
     */
    private final BehaviorSubject<BannerInfoListDTO> latest = BehaviorSubject.create();

    public BannerStorage(Context context) {
        this.context = context;
    }

    /**
     * store() and getData() both build this same path from the cache directory on each call, so
     * they always meet on one file.
     */
    private File file() {
        return new File(context.getCacheDir(), "banners_config.json");
    }

    public void store(BannerInfoListDTO config) {
        try (FileWriter writer = new FileWriter(file())) {
            writer.write(gson.toJson(config));
        } catch (Exception e) {
            Logger2.INSTANCE.error(TAG, "Can't store banners config: " + e.getMessage());
        }
        // This runs after the try block, so readers see the new config even when the write threw
        // and only the log records the failure.
        latest.onNext(config);
    }

    /** The cached config, when there is one. */
    @Override
    public Maybe<BannerInfoListDTO> getData() {
        return Maybe.fromCallable(() -> {
            // A null from Maybe.fromCallable completes the Maybe empty instead of failing it. A
            // read or parse exception still reaches the subscriber as onError.
            if (!file().exists()) return null;
            try (FileReader reader = new FileReader(file())) {
                return gson.fromJson(reader, BannerInfoListDTO.class);
            }
        }).subscribeOn(Schedulers.io()).doOnSuccess(latest::onNext);
    }

    /** The latest stored or cached config, then each new one. */
    @Override
    public Observable<BannerInfoListDTO> asSingle() {
        // hide() stops callers from casting the result back to the subject and pushing values of
        // their own.
        return latest.hide();
    }
}
