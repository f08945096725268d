/*
 * Declares the preset store the app works through. It covers lookups by id, category and tag,
 * per-preset flags, unlocks and trash, stored settings, Beat School stats and the drum kits as
 * JaltaRex. Its Observable methods stream lists to screens. My Music reads the first list from
 * observePresets, then checks isDownloaded and getPackSize for each id.
 */
package presets;

import androidx.annotation.NonNull;

import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.List;

import app.jaltarex.JaltaRex;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/** The presets: config, current preset, downloads, unlocks, trash, kits and Beat School stats (PresetManager). */
public interface PresetRepository {
    void init();
    /**
     * initialize only forwards to init, for callers that use that name.
     */
    default void initialize() { init(); }

    void reset();

    void cleanUp();

    /** Deletes the oldest packs when the free space is low. */
    void cleanUpIfLowSpace();

    int getDefaultPresetId();

    int getCurrentPresetId();

    void setCurrentPresetId(int presetId);

    PresetInfoDTO getPresetInfo(int presetId);

    Single<PresetInfoDTO> loadPresetInfo(int presetId);

    PresetInfoDTO getRandomPreset();

    boolean isPresetFree(int presetId);

    boolean isPresetAvailable(int presetId);

    boolean unlockPreset(int presetId);

    boolean isInternalPreset(int presetId);

    boolean isDownloaded(int presetId);

    boolean storePresetSettings(int presetId, boolean downloaded, int version);

    /**
     * My Music shows this value as the pack's size next to each downloaded preset.
     */
    long getPackSize(int presetId);

    boolean hasBeatSchool(int presetId);

    BeatSchoolStatsDTO getBeatSchoolStats(int presetId, int lessonId);

    BeatSchoolStatsDTO updateBeatSchoolStats(int presetId, int lessonId, double result);

    List<String> getCategories();

    @NonNull
    List<PresetInfoDTO> getPresetsByCategory(String category);

    List<PresetInfoDTO> getPresetsByTag(String tag);

    Observable<List<PresetInfoDTO>> observePresetsByCategory(String category);

    Observable<List<CategoryInfoDTO>> observeCategories();

    /**
     * MyMusicRepository blocks for the first emission of this stream, so it must emit at least
     * once.
     */
    Observable<List<PresetInfoDTO>> observePresets();

    Observable<List<PresetInfoDTO>> observeStoredPresets();

    boolean moveToTrash(int presetId);

    boolean restoreFromTrash(int presetId);

    JaltaRex getJaltaRex(int presetId);

    JaltaRex getDefaultKit();

    JaltaRex getDevKit();
}
