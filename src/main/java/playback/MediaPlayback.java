package playback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** A player of one item at a time (a preset's audio preview), reporting to MediaEventListeners. */
public interface MediaPlayback<T> {
    void start(@NonNull T item) throws IOException;

    void stop();

    @Nullable
    T getCurrentItem();

    boolean isPlaying();

    /** True while the item is being prepared, before it plays. */
    boolean isPendingPlay();

    long getCurrentPosition();

    long getDuration();

    void addListener(@NonNull MediaEventListener listener);

    void removeListener(@NonNull MediaEventListener listener);

    /** Called by SessionSettings when the playback settings (speed, pitch, volume) change. */
    default void onSettingsChanged() {
    }
}
