/*
 * Keeps an in-memory catalogue of presets and categories and answers queries about presets, their
 * local sample folders and beat-school stats. The catalogue is fed by PresetStorage, a bundled
 * light config and single network lookups. Each full list flows into updatePresets, which fills
 * presetCache and the categories list, then republishes both through BehaviorSubjects and a local
 * broadcast; getPresetsMap blocks a caller until that first publish when the cache is empty.
 * Download state is judged from the per-preset folder plus a database settings row, with an
 * old-format path that repairs sample headers and backfills the row. Folder moves between an id
 * folder and a "t"-prefixed trash folder, and space-driven cleanup, all operate on the same
 * downloads tree; the current preset id is kept in SharedPreferences and its info in a file for
 * the next launch.
 */
package presets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.MediaUtils;
import ui.PresetInfoComparator;

import app.presets.PresetConfigService;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.PromoHelper;
import com.melvatia.drumpadmachine.RemoteConfig;
import com.melvatia.drumpadmachine.storage.DPMDataBase;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.CategoryFilterDTO;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.MyMusicDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetSettingsDTO;
import com.melvatia.drumpadmachine.storage.dto.SampleInfoDTO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import executors.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import mymusic.MyMusicRepository;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.apache.commons.io.IOUtils;

import util.log.Logger2;

import app.jaltarex.JaltaRex;

import cache.CacheFileUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import settings.SessionSettings;

/**
 * Implements Disposable so an owner can stop the storage subscription made in the constructor;
 * isDisposed reports whether that has happened.
 */
public class PresetManager implements PresetRepository, Disposable {

    /**
     * Ids that getCurrentPresetId refuses to restore: a stored current id found in this set is
     * replaced by RemoteConfig.defaultPresetId. The set itself is unmodifiable, though the field
     * is public and not final.
     */
    public static Set<Integer> reservedPresetIds;

    private static final String logTag;
    /**
     * Empty PresetInfoDTO that getPresetInfo hands out for the id -1 instead of looking anything
     * up.
     */
    private static final PresetInfoDTO devPresetInfo;

    static {
        HashSet<Integer> tempSet = new HashSet<>(3);
        tempSet.add(274);
        tempSet.add(244);
        tempSet.add(267);

        reservedPresetIds = Collections.unmodifiableSet(tempSet);
        logTag = PresetManager.class.getSimpleName();
        devPresetInfo = new PresetInfoDTO();
    }


    private final SessionSettings settings;
    private final PresetStorage presetStorage;
    private final DPMDataBase database;
    private final Gson gson;
    private final BackgroundExecutor executor;
    /**
     * Both subjects replay the last published list to each new subscriber; observePresets and
     * observeCategories return them directly, and getPresetsMap waits on the presets one.
     */
    private BehaviorSubject<List<PresetInfoDTO>> presetsSubject;
    private BehaviorSubject<List<CategoryInfoDTO>> categoriesSubject;

    /**
     * Presets keyed by id, holding only entries not marked deleted. Its emptiness is the only "not
     * loaded yet" signal: ensurePresetsLoaded, getPresetsMap and loadLightConfig all test isEmpty,
     * and onPresetsLoaded and loadLightConfig lock on this map while updating it.
     */
    private ConcurrentHashMap<Integer, PresetInfoDTO> presetCache = new ConcurrentHashMap<>();
    private final Context context;
    /**
     * -1 means not read yet; getCurrentPresetId restores the value lazily from preferences on its
     * first call.
     */
    private int currentPresetId = -1;
    /**
     * Built once by getDefaultKit under the instance lock and shared by every fallback path.
     */
    private JaltaRex defaultKit = null;
    /**
     * Filled lazily by getInternalPreset when the cache has no entry for the default id.
     */
    private PresetInfoDTO internalPreset = null;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced wholesale by updatePresets through clear then addAll; copy-on-write lets
     * getCategories and the lookups iterate while it is rewritten.
     */
    CopyOnWriteArrayList<CategoryInfoDTO> categories = new CopyOnWriteArrayList<>();


    @Inject
    public PresetManager(Context context, SessionSettings settings, PresetStorage presetStorage, Gson gson, DPMDataBase database, BackgroundExecutor executor) {
        this.context = context;
        this.settings = settings;
        this.presetStorage = presetStorage;
        this.database = database;
        this.gson = gson;
        this.executor = executor;
        this.presetsSubject = BehaviorSubject.create();
        this.categoriesSubject = BehaviorSubject.create();

        // Every emission of presetStorage.loadAll() is applied through updatePresets for the
        // object's lifetime, until dispose() drops the subscription. It runs on whatever thread
        // loadAll emits on, since no scheduler is set here, and it does not take the cache lock.
        disposables.add(presetStorage.loadAll()
                .subscribe(presetConfig -> updatePresets(presetConfig)));
    }



    /**
     * Deletes downloaded packs beyond the newest max eligible ones. The MyMusic list is flattened,
     * sorted newest first, filtered by shouldDeletePack (a negative rightNow means no date
     * cutoff), and the first max survivors are skipped; each remaining pack is deleted on the io
     * scheduler. Example: 10 eligible packs with max 6 keeps the 6 newest and deletes the 4
     * oldest. The subscription is fire-and-forget, so this returns before any deletion happens.
     */
    private void deleteOldPacks(final int max, final long rightNow) {
        final MyMusicRepository query = new MyMusicRepository();
        // Eligibility and current-id checks go through the repository obtained from the
        // application, not through this instance.
        final PresetRepository presetRepository = DrumPadMachineApplication.getInstance().getSdkInitializer();
        query.loadMyMusic().toFlowable().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMapIterable(list -> toIterable(list))
                .sorted((first, second) -> compareByDateDesc(first, second))
                .filter(myMusicDTO -> shouldDeletePack(rightNow, presetRepository, myMusicDTO))
                .skip(max).doOnNext(myMusicDTO -> deletePack(presetRepository, myMusicDTO)).subscribe();
    }

    /**
     * Returns true only when the path is an existing directory and MediaUtils.deleteRecursively
     * reports success; a missing path or any exception yields false after logging.
     */
    private boolean deleteLocalFolder(final String str) {
        try {
            final File file = new File(str);
            if (file.exists() && file.isDirectory()) {
                Logger2.INSTANCE.debug(PresetManager.logTag, "Local folder for preset exists, try to delete it from: " + str);
                final boolean recursively = MediaUtils.deleteRecursively(file);
                if (recursively) {
                    Logger2.INSTANCE.debug(PresetManager.logTag, "Local files for preset were deleted from: " + str);
                } else {
                    Logger2.INSTANCE.debug(PresetManager.logTag, "Can't delete local files for preset from: " + str);
                }
                return recursively;
            }
            Logger2.INSTANCE.debug(PresetManager.logTag, "Directory for preset is missing, looking from: " + str);
            return false;
        } catch (Exception obj) {
            Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format("Can't delete preset from '%s', due reason: %s", str, obj.getMessage()), obj);
            Logger2.INSTANCE.logThrowable(obj);
            Logger2.INSTANCE.debug(PresetManager.logTag, "Something wrong, can't delete local files for preset from: " + str);
            return false;
        }
    }


    @Nullable
    private CategoryInfoDTO findCategoryByTitle(@Nullable final String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        for (Iterator<CategoryInfoDTO> obj = this.categories.iterator(); obj.hasNext(); ) {
            CategoryInfoDTO categoryInfoDTO = obj.next();
            if (s.equals(categoryInfoDTO.getTitle())) {
                return categoryInfoDTO;
            }
        }
        return null;
    }

    @Nullable
    private PresetInfoDTO loadCurrentPresetFromSettings() {
        final String fileData = AppHelpers.readFileData(DrumPadMachineApplication.getInstance(), "current_preset_config");
        PresetInfoDTO presetInfoDTO = null;
        if (!TextUtils.isEmpty(fileData)) {
            try {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Try to extract preset info for current preset ", new Object[0]));
                presetInfoDTO = this.gson.fromJson(fileData, PresetInfoDTO.class);
                try {
                    Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Extracted preset info for current preset %d", presetInfoDTO.getId()));
                } catch (Exception ex) {
                }
            } catch (Exception ex2) {
            }
        }
        return presetInfoDTO;
    }

    @NonNull
    private ConcurrentHashMap<Integer, PresetInfoDTO> getPresetsMap() {
        ensurePresetsLoaded();
        if (presetCache.isEmpty()) {
            // Blocks until the first preset list is published
            this.presetsSubject.blockingFirst();
        }
        return this.presetCache;
    }

    /**
     * Decides whether a preset's files are usable. A null folder fails. With no database row it
     * falls back to validateOldFormat and, on success, returns the outcome of writing a downloaded
     * row with the preset's version. With a row, the row must say downloaded with the same
     * version, and then every sample file named by the preset must exist in the folder.
     */
    private boolean isPresetDownloaded(@NonNull final PresetInfoDTO obj) {
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Check if downloaded preset with id=%s", obj.getId()));
        final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "" + obj.getId());
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("ParentDir for preset with id=%s is '%s'", obj.getId(), downloadsSubdir));
        if (downloadsSubdir == null) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "Invalid ParentDir, mark as failed");
            return false;
        }
        if (!new File(downloadsSubdir).exists()) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("ParentDir for preset with id=%s not found, mark as failed", obj.getId()));
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Extract settings info from database for preset with id=%s", obj.getId()));
        final PresetSettingsDTO settingForPresetId = this.database.presetSettings().getSettingForPresetId(obj.getId());
        if (settingForPresetId == null) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Can't load settings info from database for preset with id=%s, possible preset stored in old format", obj.getId()));
            final boolean validateOldFormat = this.validateOldFormat(downloadsSubdir, obj);
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Old format validation %s", validateOldFormat ? "successful" : "failed"));
            boolean booleanValue = validateOldFormat;
            if (validateOldFormat) {
                booleanValue = this.storePresetSettings(obj.getId(), true, obj.getVersion());
            }
            return booleanValue;
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Settings for preset with id=%s is '%s'", obj.getId(), settingForPresetId.toString()));
        // A version mismatch fails even when every file is present, so a preset whose version
        // changed counts as not downloaded.
        if (!settingForPresetId.isDownloaded() || settingForPresetId.getVersion() != obj.getVersion()) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "In settings preset marked as not downloaded or with incompatible version, mark as failed");
            return false;
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, "Check if all files available");
        // Any empty filename fails. The first missing file also rewrites the row as not downloaded
        // with version 1, so later checks stop at the settings test above.
        for (final SampleInfoDTO sampleInfoDTO : obj.getFiles().values()) {
            final String filename = sampleInfoDTO.getFilename();
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Validate file '%s'", filename));
            if (TextUtils.isEmpty(filename)) {
                Logger2.INSTANCE.debug(PresetManager.logTag, "File name empty mark as failed");
                return false;
            }
            if (new File(downloadsSubdir, filename).exists()) {
                Logger2.INSTANCE.debug(PresetManager.logTag, "File exist");
            } else {
                Logger2.INSTANCE.debug(PresetManager.logTag, "File not available, mark as failed");
                this.storePresetSettings(obj.getId(), false, 1);
                return false;
            }
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("All looks ok for preset with id=%s, mark as success", obj.getId()));
        return true;
    }


    /**
     * Old-format check, run per sample. The filename must be non-empty and the folder's "version"
     * file must hold the preset's version. A "dpm_"-prefixed copy is converted by fixWavHeader,
     * and the unprefixed file must then exist. A preset with no files passes without the version
     * file being read.
     */
    private boolean validateOldFormat(@NonNull final String parent, @NonNull final PresetInfoDTO presetInfoDTO) {
        for (final SampleInfoDTO sampleInfoDTO : presetInfoDTO.getFiles().values()) {
            final String filename = sampleInfoDTO.getFilename();
            if (TextUtils.isEmpty(filename)) {
                return false;
            }
            if (presetInfoDTO.getVersion() != AppHelpers.readIntFromFile(new File(parent, "version"))) {
                return false;
            }
            final String format = String.format("dpm_%s", filename);
            if (new File(parent, format).exists()) {
                // Must run before the existence test below, because fixWavHeader's rename is what
                // produces the unprefixed file.
                fixWavHeader(parent, format);
            }
            if (!new File(parent, sampleInfoDTO.getFilename()).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Newest-first comparator: nulls sort after everything, and the arguments are swapped in
     * Long.compare so a date of 200 orders before 100.
     */
    private static int compareByDateDesc(final MyMusicDTO myMusicDTO, final MyMusicDTO obj) {
        if (myMusicDTO == null) {
            return 1;
        }
        if (obj == null) {
            return -1;
        }
        return Long.compare(obj.getDate(), myMusicDTO.getDate());
    }

    /**
     * A pack is a deletion candidate when it is older than the cutoff n (any date qualifies when n
     * is negative), is not internal, and passes the repository's download check.
     */
    private static boolean shouldDeletePack(final long n, final PresetRepository presetRepository, final MyMusicDTO myMusicDTO) throws Exception {
        return (n < 0L || myMusicDTO.getDate() < n) && !presetRepository.isInternalPreset(myMusicDTO.getId()) && presetRepository.isDownloaded(myMusicDTO.getId());
    }

    /**
     * Skips the pack that is the current preset, then removes its whole id folder; exceptions are
     * swallowed so one pack cannot end the stream in deleteOldPacks.
     */
    private void deletePack(final PresetRepository presetRepository, final MyMusicDTO myMusicDTO) throws Exception {
        Logger2.INSTANCE.verbose(PresetManager.logTag, String.format("Need to delete %s", myMusicDTO.getTitle()));
        try {
            if (presetRepository.getCurrentPresetId() == myMusicDTO.getId()) {
                return;
            }
            final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "" + myMusicDTO.getId());
            if (MediaUtils.deleteRecursively(new File(downloadsSubdir))) {
                Logger2.INSTANCE.verbose(PresetManager.logTag, String.format("Pack %s with id %s was succesfully deleted", myMusicDTO.getTitle(), myMusicDTO.getId()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Throwing wrapper so Maybe.fromCallable can run getPresetsByCategory.
     */
    private List<PresetInfoDTO> loadPresetsByCategory(final String s) throws Exception {
        return this.getPresetsByCategory(s);
    }

    /**
     * Applies the first storage result under the same cache lock that loadLightConfig takes, so
     * the two loaders started by init() never update at the same time; a null list is ignored.
     */
    private void onPresetsLoaded(final PresetListDTO presetListDTO) throws Exception {
        synchronized (this.presetCache) {
            if (presetListDTO != null) {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Presets info updated from storage", new Object[0]));
                this.updatePresets(presetListDTO);
            }
        }
    }


    /**
     * Fast-start path that reads the first entry of the bundled zipped config and adds the saved
     * current preset to it. The result is applied only if the cache is still empty, so a storage
     * result that landed first is never overwritten. Any failure is logged and the stream is
     * closed quietly.
     */
    private void loadLightConfig() {
        ZipInputStream zipInputStream = null;
        try {
            Logger2.INSTANCE.debug(PresetManager.logTag, "Start loading light config from internal resources");
            zipInputStream = new ZipInputStream(this.context.getResources().openRawResource(R.raw.presets_config_v12_light));
            zipInputStream.getNextEntry();
            final PresetListDTO presetConfig = this.gson.fromJson(AppHelpers.readStream(zipInputStream), PresetListDTO.class);
            if (presetConfig.getPresets() != null) {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Extracting %s presets from light config", presetConfig.getPresets().size()));
                final PresetInfoDTO loadCurrentPresetFromSettings = this.loadCurrentPresetFromSettings();
                if (loadCurrentPresetFromSettings != null) {
                    // The saved current preset replaces the bundled entry for its id, so the last
                    // current preset resolves from this list even when the bundled file lacks it.
                    presetConfig.getPresets().put(loadCurrentPresetFromSettings.getId(), loadCurrentPresetFromSettings);
                }
                synchronized (this.presetCache) {
                    if (this.presetCache.isEmpty()) {
                        Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Looks like presets info still not availible, try to use from fast launch", new Object[0]));
                        this.updatePresets(presetConfig);
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.INSTANCE.error(PresetManager.logTag, "Can't open internal presets config: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zipInputStream);
        }
    }

    /**
     * Caches a preset fetched by loadPresetInfo, sends the config-changed broadcast and asks
     * storage to refresh.
     */
    private void storePreset(final int n, final PresetInfoDTO presetInfoDTO) throws Exception {
        this.presetCache.put(n, presetInfoDTO);
        this.notifyPresetsChanged();
        this.presetStorage.refresh();
    }

    /**
     * New list of the presets in the map's iteration order, with no filtering of deleted entries.
     */
    private static List extractPresets(final PresetListDTO presetListDTO) throws Exception {
        return new ArrayList<>(presetListDTO.getPresets().values());
    }

    /**
     * Serialises the preset to the "current_preset_config" file that loadCurrentPresetFromSettings
     * reads back.
     */
    private void saveCurrentPreset(final PresetInfoDTO presetInfoDTO) {
        AppHelpers.writeFileData(DrumPadMachineApplication.getInstance(), "current_preset_config", this.gson.toJson(presetInfoDTO));
    }

    /**
     * Deletes the local folder of each preset that updatePresets dropped as deleted, pausing 500
     * ms after each one. It runs on the background executor, so the pauses do not hold up
     * updatePresets.
     */
    private void deleteTrashPresets(final List list) {
        final String downloadsDir = AppHelpers.getDownloadsDir(this.context);
        final Iterator<PresetInfoDTO> iterator = list.iterator();
        while (iterator.hasNext()) {
            this.deleteLocalFolder(downloadsDir + "/" + iterator.next().getId());
            try {
                Thread.sleep(500L);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Broadcast without extras, sent when the set of preset ids may have changed.
     */
    private void notifyPresetsChanged() {
        final Intent intent = new Intent("com.melvatia.drumpadmachine.presets_config_changed");
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Starts both loaders whenever nothing is cached yet; a second call before the first result
     * arrives starts them again.
     */
    private void ensurePresetsLoaded() {
        if (this.presetCache.isEmpty()) {
            this.init();
        }
    }

    /**
     * Builds a playable kit from preset info and falls back to the default kit when the downloads
     * folder is unavailable. Pads are read from the files map by keys 1 through its size, so pad
     * index i holds the sample under key i+1. Each path is the folder string with the filename
     * appended directly. Every pad gets the constant 125 in the fifth array, and only a
     * stopOnRelease of 1 maps to true.
     */
    private JaltaRex buildKit(@NonNull final PresetInfoDTO presetInfoDTO) {
        final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "" + presetInfoDTO.getId());
        if (downloadsSubdir == null) {
            return this.getDefaultKit();
        }
        final HashMap<Integer, SampleInfoDTO> files = presetInfoDTO.getFiles();
        final int size = files.size();
        final byte[] array = new byte[size];
        final boolean[] array2 = new boolean[size];
        final boolean[] array3 = new boolean[size];
        final int[] array4 = new int[size];
        final int[] array5 = new int[size];
        final String[] array6 = new String[size];
        for (int i = 0; i < size; ++i) {
            final SampleInfoDTO sampleInfoDTO = files.get(i + 1);
            array[i] = AppHelpers.colorCodeByName(sampleInfoDTO.getColor());
            boolean b = true;
            if (sampleInfoDTO.getStopOnRelease() != 1) {
                b = false;
            }
            array2[i] = b;
            array3[i] = sampleInfoDTO.isLooped();
            array4[i] = sampleInfoDTO.getChoke();
            array5[i] = 125;
            array6[i] = downloadsSubdir + sampleInfoDTO.getFilename();
        }
        return new JaltaRex(presetInfoDTO.getName(), "" + presetInfoDTO.getId(), array6, array, array2, array3, array4, array5, presetInfoDTO.getTempo());
    }

    /**
     * Writes the current preset's info to file off the calling thread, so the next launch can
     * resolve it before any list has loaded.
     */
    private void saveCurrentPresetInfo() {
        final PresetInfoDTO presetInfo = this.getPresetInfo(this.getCurrentPresetId());
        if (presetInfo != null) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Save preset info for current preset %d for future fast launch", presetInfo.getId()));
            DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(() -> saveCurrentPreset(presetInfo));
        }
    }

    // Rewrites a "DPM " marked sample into a standard RIFF/WAV header and drops the "dpm_" prefix
    private static void fixWavHeader(final String s, final String s2) {
        final File file = new File(s, s2);
        if (!file.exists()) {
            return;
        }
        final String absolutePath = file.getAbsolutePath();
        RandomAccessFile randomAccessFile = null;
        try {
            try {
                randomAccessFile = new RandomAccessFile(absolutePath, "rw");
                final byte[] header = new byte[4];
                randomAccessFile.read(header);
                // Only a file whose first four bytes read as the ASCII text "DPM " is patched; any
                // other file is left as it is.
                if (new String(header, StandardCharsets.US_ASCII).equals("DPM ")) {
                    randomAccessFile.seek(0L);
                    final ByteBuffer allocate = ByteBuffer.wrap("RIFF".getBytes(StandardCharsets.US_ASCII));
                    allocate.order(ByteOrder.BIG_ENDIAN);
                    randomAccessFile.write(allocate.array());
                    // Offset 20 is where the fmt fields of a standard 44-byte WAV header begin.
                    // The little-endian writes that follow set format 1 (PCM), 2 channels, 44100
                    // Hz and a byte rate of 176400 (44100 × 2 channels × 2 bytes). They then set a
                    // block align of 4 (2 × 2) and 16 bits per sample.
                    randomAccessFile.seek(20L);
                    final ByteBuffer allocate2 = ByteBuffer.allocate(2);
                    allocate2.order(ByteOrder.LITTLE_ENDIAN);
                    final ByteBuffer allocate3 = ByteBuffer.allocate(4);
                    allocate3.order(ByteOrder.LITTLE_ENDIAN);
                    allocate2.asShortBuffer().put((short)1);
                    randomAccessFile.write(allocate2.array());
                    allocate2.clear();
                    allocate2.asShortBuffer().put((short)2);
                    randomAccessFile.write(allocate2.array());
                    allocate3.clear();
                    allocate3.asIntBuffer().put(44100);
                    randomAccessFile.write(allocate3.array());
                    allocate3.clear();
                    allocate3.asIntBuffer().put(176400);
                    randomAccessFile.write(allocate3.array());
                    allocate2.clear();
                    allocate2.asShortBuffer().put((short)4);
                    randomAccessFile.write(allocate2.array());
                    allocate2.clear();
                    allocate2.asShortBuffer().put((short)16);
                    randomAccessFile.write(allocate2.array());
                }
                // The rename to the name without "dpm_" runs whether or not the header was
                // patched.
                file.renameTo(new File(absolutePath.replace("dpm_", "")));
            }
            catch (Exception ex) {
                Logger2.INSTANCE.error(PresetManager.logTag, "corruptSoundFile() while loading sound file " + ex.toString());
                Logger2.INSTANCE.logThrowable(ex);
            }
        }
        finally {
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * Merges a full preset list into the cache. A change flag starts true when the list and cache
     * sizes differ and turns true on any incoming id not yet cached; it controls only the
     * broadcast. Deleted presets are evicted and their folders removed in the background, others
     * are inserted or replaced, and ids absent from the list stay cached. Example: cache {1,2}
     * with list {1,2,3} flags a change; list {1, 2 marked deleted} does not, yet still evicts 2.
     */
    private void updatePresets(@NonNull final PresetListDTO presetListDTO) {
        boolean b = presetListDTO.getPresets().size() != this.presetCache.size();
        this.categories.clear();
        final List<PresetInfoDTO> list = new ArrayList<>();
        for (final PresetInfoDTO presetInfoDTO : presetListDTO.getPresets().values()) {
            if (!b && !this.presetCache.containsKey(presetInfoDTO.getId())) {
                b = true;
            }
            if (presetInfoDTO.isDELETED()) {
                list.add(presetInfoDTO);
                this.presetCache.remove(presetInfoDTO.getId());
            }
            else {
                this.presetCache.put(presetInfoDTO.getId(), presetInfoDTO);
            }
        }
        final List<CategoryInfoDTO> categories = presetListDTO.getCategories();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        // Publishes copies of the collections, so subscribers do not see later changes to the
        // cache map or the category list.
        this.presetsSubject.onNext(Collections.unmodifiableList(new ArrayList<>(this.presetCache.values())));
        this.categoriesSubject.onNext(Collections.unmodifiableList(new ArrayList<>(this.categories)));
        if (list.size() > 0) {
            this.executor.execute(() -> deleteTrashPresets(list));
        }
        if (b) {
            this.notifyPresetsChanged();
        }
    }

    @Override
    public int getDefaultPresetId() {
        return RemoteConfig.defaultPresetId;
    }

    @Override
    public boolean isPresetFree(final int n) {
        if (this.isInternalPreset(n)) {
            return true;
        }
        final PresetInfoDTO presetInfo = this.getPresetInfo(n);
        return presetInfo != null && ((presetInfo.getPrice() <= 0 && presetInfo.getPriceForSession() <= 0) || presetInfo.getId() == -1);
    }

    @Override
    public boolean isDownloaded(final int i) {
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Check if preset with id=%s is downloaded", i));
        if (AppHelpers.isInTestGroup("" + i)) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Preset with id=%s is internal, always available", i));
            return true;
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Extract PresetInfo with id=%s", i));
        final PresetInfoDTO presetInfo = this.getPresetInfo(i);
        if (presetInfo != null) {
            final boolean presetDownloaded = this.isPresetDownloaded(presetInfo);
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("PresetInfo available for preset with id=%s, preset %s", i, presetDownloaded ? "pass verification and is downloaded" : "faild verification and not downloaded"));
            return presetDownloaded;
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Can't extract PresetInfo for preset with id=%s, mark as not downloaded", i));
        return false;
    }

    @Override
    public boolean storePresetSettings(final int n, final boolean downloaded, final int version) {
        final PresetSettingsDTO presetSettingsDTO = new PresetSettingsDTO();
        presetSettingsDTO.setId(n);
        presetSettingsDTO.setDownloaded(downloaded);
        presetSettingsDTO.setVersion(version);
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Store preset settings in database, preset id=%s, settings is %s", n, presetSettingsDTO.toString()));
        final long upsertSettings = this.database.presetSettings().upsertSettings(presetSettingsDTO);
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Saved in database %s", upsertSettings > 0L ? "successful" : "failed"));
        return upsertSettings > 0L;
    }

    @Override
    public void cleanUpIfLowSpace() {
        final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "");
        final File file = new File(downloadsSubdir);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        final float n = file.getFreeSpace() / 1.07374182E9f;
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Availible free space: %f GB", n));
        if (n > 1.5f) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "Availible free space is more than 1.5GB skip clean up step");
            return;
        }
        if (n > 1.0f) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "Availible free space is from 1GB to 1.5GB, delete all after 12 packs");
            this.deleteOldPacks(12, -1L);
            return;
        }
        if (n > 0.7f) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "Availible free space is from 0.7GB to 1GB, delete all after 6 packs");
            this.deleteOldPacks(6, -1L);
            return;
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, "Free space is too low, delete all after 3 packs");
        this.deleteOldPacks(3, -1L);
    }

    /**
     *
     * @return info of the default preset, from the cache or built in
     */
    @NonNull
    public synchronized PresetInfoDTO getInternalPreset() {
        // A cached entry for the default id wins over the built-in one; the PromoHelper fallback
        // is fetched once and reused, guarded by the instance lock.
        PresetInfoDTO tmpPreset = presetCache.get(RemoteConfig.defaultPresetId);
        if (tmpPreset != null) {
            return tmpPreset;
        }

        if (this.internalPreset == null) {
            this.internalPreset = PromoHelper.getPresetInfo();
        }

        return this.internalPreset;
    }

    @Nullable
    public JaltaRex buildKitById(final int n) {
        if (AppHelpers.isInTestGroup("" + n)) {
            return this.getDefaultKit();
        }
        final PresetInfoDTO presetInfo = this.getPresetInfo(n);
        if (presetInfo != null) {
            return this.buildKit(presetInfo);
        }
        return null;
    }

    @Nullable
    @Override
    public PresetInfoDTO getPresetInfo(final int n) {
        // Resolves info in order: id -1 gives the empty dev info and other negatives give null.
        // After that come the cache, the internal default preset, the saved current preset, and
        // finally a blocking wait on the loaded map. The two non-cache hits also start loading
        // when the cache is empty, so later lookups are served from it.
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("getPesetInfo called for presetId %d", n));

        if (n == -1) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "presetId = -1, use dev preset info");
            return PresetManager.devPresetInfo;
        }

        if (n < 0) {
            Logger2.INSTANCE.debug(PresetManager.logTag, "presetId is negative, something wrong, return null info");
            return null;
        }

        PresetInfoDTO tempInfo = this.presetCache.get(n);
        if (tempInfo != null) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("PresetInfo for presetId=%d exist in cache, use it", n));
            return tempInfo;
        }

        final PresetInfoDTO internalPresetInfo = this.getInternalPreset();
        if (internalPresetInfo != null && internalPresetInfo.getId() == n) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Preset for presetId=%d is internal, use internal info", n));
            this.ensurePresetsLoaded();
            return internalPresetInfo;
        }

        final PresetInfoDTO currentPresetInfo = this.loadCurrentPresetFromSettings();
        if (currentPresetInfo != null && currentPresetInfo.getId() == n) {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Preset for presetId=%d is current and stored in settings, use cached info", n));
            this.ensurePresetsLoaded();
            return currentPresetInfo;
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Preset for presetId=%d is not found, waiting for loading", n));
        // May block the caller until the first list is published, then returns null if the id is
        // still unknown.
        return this.getPresetsMap().get(n);
    }

    @Override
    public boolean hasBeatSchool(final int n) {
        final PresetInfoDTO presetInfo = this.getPresetInfo(n);
        return presetInfo != null && presetInfo.getBeatSchool() != null && presetInfo.getBeatSchool().size() > 0;
    }

    @Override
    public int getCurrentPresetId() {
        // Lazy restore from the "prefs" store, where the id is kept as a string. A missing entry
        // yields the default id, and an unparsable one is logged and replaced by it. Example: a
        // stored "abc" throws on parsing and becomes RemoteConfig.defaultPresetId.
        if (this.currentPresetId < 0) {
            final SharedPreferences sharedPreferences = this.context.getSharedPreferences("prefs", 0);
            try {
                this.currentPresetId = Integer.valueOf(sharedPreferences.getString("cur_preset_id", "" + RemoteConfig.defaultPresetId));
            }
            catch (Exception ex) {
                Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format("Can't restore currentPresetId, due reason: %s", ex.getMessage()), ex);
                this.currentPresetId = RemoteConfig.defaultPresetId;
            }
            // Reserved ids and presets marked deleted are redirected to the default through
            // setCurrentPresetId, which persists the change. The field is already assigned at this
            // point, so nothing is written when the stored id already equals the default.
            if (PresetManager.reservedPresetIds.contains(this.currentPresetId)) {
                this.setCurrentPresetId(RemoteConfig.defaultPresetId);
            }
            else {
                // This lookup can block on the preset map, so the first call may wait for loading.
                final PresetInfoDTO presetInfo = this.getPresetInfo(this.currentPresetId);
                if (presetInfo != null && presetInfo.isDELETED()) {
                    this.setCurrentPresetId(RemoteConfig.defaultPresetId);
                }
            }
            // The alternative preset stays current only while its files pass the download check.
            if (this.currentPresetId == RemoteConfig.alternativePresetId && !this.isDownloaded(this.currentPresetId)) {
                this.setCurrentPresetId(RemoteConfig.defaultPresetId);
            }
        }
        return this.currentPresetId;
    }

    @Override
    public void cleanUp() {
        // First removes every directory under the downloads root whose name starts with "t", the
        // naming moveToTrash uses for trash folders. It then runs the free-space cleanup unless
        // the "prefs_auto_clean" preference is false; a missing preference counts as true.
        final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "");
        final File file = new File(downloadsSubdir);
        if (file.exists() && file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                final File[] array = listFiles;
                for (int length = array.length, i = 0; i < length; ++i) {
                    final File file2 = array[i];
                    if (file2.isDirectory() && file2.getName().startsWith("t") && MediaUtils.deleteRecursively(file2)) {
                        Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Deleted trash dir from path %s", file2.getAbsolutePath()));
                    }
                }
            }
            else {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Samples dir is empty or permissions still not granted, skip cleaun trashes", new Object[0]));
            }
        }
        if (DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_auto_clean", true)) {
            this.cleanUpIfLowSpace();
        }
    }

    @Override
    public void dispose() {
        // Drops the storage subscription and completes both subjects. The null disposables field
        // is what isDisposed reports, and the null check lets a second call pass over it.
        if (disposables != null) {
            this.disposables.dispose();
        }
        this.disposables = null;
        this.presetsSubject.onComplete();
        this.categoriesSubject.onComplete();
    }

    @Override
    public boolean isDisposed() {
        return this.disposables == null;
    }

    @Override
    public boolean unlockPreset(final int n) {
        // Sends the info-changed broadcast for the id only when RemoteConfig reports that the
        // unlock succeeded.
        final boolean unlockPresetForContext = RemoteConfig.unlockPresetForContext(this.context, n);
        if (unlockPresetForContext) {
            notifyInfoChanged(n);
        }
        return unlockPresetForContext;
    }

    @NonNull
    @Override
    public List<String> getCategories() {
        // Titles in category order; the list is empty when no categories are loaded.
        final ArrayList<String> list = new ArrayList<>(this.categories.size());
        final Iterator<CategoryInfoDTO> iterator = this.categories.iterator();
        while (iterator.hasNext()) {
            list.add(iterator.next().getTitle());
        }
        return list;
    }

    @Override
    public BeatSchoolStatsDTO updateBeatSchoolStats(final int n, final int n2, final double n3) {
        // Overwrites last with the new score and raises best only when the score exceeds it, then
        // upserts the row, which creates it on a first result. Example: a best of 0.8 and a score
        // of 0.6 store last 0.6 and best 0.8.
        final BeatSchoolStatsDTO stats = this.getBeatSchoolStats(n, n2);
        stats.setLast(n3);
        if (stats.getBest() < n3) {
            stats.setBest(n3);
        }
        this.database.stats().upsert(stats);
        return stats;
    }

    @NonNull
    @Override
    public JaltaRex getJaltaRex(final int n) {
        // Never null: any id without a buildable kit gets the default kit.
        final JaltaRex buildKitById = this.buildKitById(n);
        if (buildKitById == null) {
            return this.getDefaultKit();
        }
        return buildKitById;
    }

    @Override
    public void init() {

        // Takes only the first storage emission, on the io scheduler, while the bundled config
        // loads in parallel on the executor. The storage result is always applied; the bundled one
        // only if the cache is still empty when it is ready.
        this.presetStorage.loadAll().take(1L).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(presetListDTO -> onPresetsLoaded(presetListDTO)).subscribe();

        this.executor.execute(() -> loadLightConfig());
    }

    @Override
    public Single<PresetInfoDTO> loadPresetInfo(final int n) {
        final PresetInfoDTO presetInfo = this.getPresetInfo(n);
        if (presetInfo != null) {
            return Single.just(presetInfo);
        }
        final PresetConfigService presetConfigService = new Retrofit.Builder().baseUrl("https://presets.example:3600/").addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())).build().create(PresetConfigService.class);
        return presetConfigService.getPresetInfo(n).doOnSuccess(presetInfoDTO -> storePreset(n, presetInfoDTO));
    }

    @NonNull
    @Override
    public List<PresetInfoDTO> getPresetsByCategory(final String s) {
        // Unknown or empty titles give an empty list. Otherwise a preset is kept when it is not
        // deleted, is contained by the category, and is either not hidden or flagged as unlocked;
        // the result is sorted with PresetInfoComparator.
        final CategoryInfoDTO categoryByTitle = this.findCategoryByTitle(s);
        final ArrayList<PresetInfoDTO> list = new ArrayList<>();
        if (categoryByTitle != null) {
            for (final PresetInfoDTO presetInfoDTO : this.getPresetsMap().values()) {
                if (presetInfoDTO.isHidden() && !AppHelpers.isPresetUnlockedFlag(this.context, "" + presetInfoDTO.getId())) {
                    continue;
                }
                if (presetInfoDTO.isDELETED()) {
                    continue;
                }
                if (!categoryByTitle.contains(presetInfoDTO)) {
                    continue;
                }
                list.add(presetInfoDTO);
            }
        }
        Collections.sort(list, new PresetInfoComparator());
        return list;
    }


    @Override
    public Observable<List<PresetInfoDTO>> observePresetsByCategory(final String s) {
        // Runs the category query on the computation scheduler and emits its single list, then
        // completes, on the Android main thread.
        return Maybe.fromCallable(() -> loadPresetsByCategory(s)).toObservable().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public long getPackSize(final int i) {
        final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "" + i);
        try {
            final File file = new File(downloadsSubdir);
            if (file.isDirectory()) {
                final File[] listFiles = file.listFiles();
                long n = 0L;
                for (int length = listFiles.length, j = 0; j < length; ++j) {
                    n += listFiles[j].length();
                }
                return n;
            }
            return file.length();
        }
        catch (Exception obj) {
            Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format("Can't calculate pack size for preset with id = %d, due reason: %s", i, obj.getMessage()), obj);
            return 0L;
        }
    }

    void notifyInfoChanged(final int n) {
        // Broadcast carrying the preset id as an extra; sent by unlockPreset.
        final Intent intent = new Intent("com.melvatia.drumpadmachine.info_cahnged");
        intent.putExtra("com.melvatia.drumpadmachine.extra_preset_id", n);
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public boolean isPresetAvailable(final int n) {
        // Available whenever billing is available; otherwise only when RemoteConfig reports the
        // preset unlocked.
        return this.settings.isBillingAvailable() || RemoteConfig.isPresetUnlocked(this.context, n);
    }

    @NonNull
    @Override
    public BeatSchoolStatsDTO getBeatSchoolStats(final int n, final int i) {
        // A missing row yields a fresh zeroed DTO that is not saved here; updateBeatSchoolStats
        // persists it.
        final BeatSchoolStatsDTO queryStats = this.database.stats().queryStats(n, i);
        return (queryStats == null) ? new BeatSchoolStatsDTO(n, i, 0.0) : queryStats;
    }

    @Override
    public void setCurrentPresetId(final int currentPresetId) {
        // Does nothing for the same id; otherwise persists the id as a string and saves its info
        // for the next launch.
        if (this.currentPresetId != currentPresetId) {
            this.currentPresetId = currentPresetId;
            AppHelpers.commitPreferences(this.context.getSharedPreferences("prefs", 0).edit().putString("cur_preset_id", "" + currentPresetId));
            this.saveCurrentPresetInfo();
        }
    }

    @Override
    public boolean isInternalPreset(final int n) {
        // Same test that isDownloaded and buildKitById use to short-circuit internal presets.
        return AppHelpers.isInTestGroup("" + n);
    }

    @Override
    public boolean restoreFromTrash(final int n) {
        // Reverses moveToTrash: the "t"-prefixed folder replaces any existing id folder by rename.
        // On success the settings row is rewritten as downloaded with the preset's current
        // version, so isPresetDownloaded accepts it again. A missing trash folder, a failed rename
        // or an exception returns false.
        try {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Try to move from trash preset with id %d", n));
            final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "t" + n);
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Trash folder for preset with id %d is %s", n, downloadsSubdir));
            final File file = new File(downloadsSubdir);
            if (file.exists() && file.isDirectory()) {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Trash folder for preset with id %d exists, try to restore it", n));
                final String downloadsSubdir2 = AppHelpers.getDownloadsSubdir(this.context, "" + n);
                final File file2 = new File(downloadsSubdir2);
                if (file2.exists()) {
                    Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Sample folder %s exist, try to delete first", downloadsSubdir2));
                    if (MediaUtils.deleteRecursively(file2)) {
                        Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Sample folder for preset %d is succesfully deleted in path %s", n, downloadsSubdir2));
                    }
                    else {
                        Logger2.INSTANCE.error(PresetManager.logTag, String.format(Locale.US, "Can't delete sample folder in path %s", downloadsSubdir2));
                    }
                }
                if (file.renameTo(file2)) {
                    MediaUtils.deleteRecursively(file);
                    final PresetInfoDTO presetInfo = this.getPresetInfo(n);
                    if (presetInfo != null) {
                        this.storePresetSettings(n, true, presetInfo.getVersion());
                    }
                    Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, String.format("Music files for preset with id %d was successfully restored to sample folder: %s", n, downloadsSubdir2), new Object[0]));
                    return true;
                }
            }
            else {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Can't find trash folder for preset with id %d, failed to restore", n));
            }
        }
        catch (Exception ex) {
            Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format(Locale.US, "Can't move to trash preset with id = %d, due reason: %s", n, ex.getMessage()), ex);
            Logger2.INSTANCE.logThrowable(ex);
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Somesing wrong, can't restore preset with id %d from trash", n));
        return false;
    }

    @Override
    public void reset() {
        // Removes the "PRESET_E_TAG12" preference and deletes the file returned by
        // CacheFileUtils.getCacheFile; a failed delete is only logged.
        AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().remove("PRESET_E_TAG12"));
        try {
            CacheFileUtils.getCacheFile(this.context).delete();
        }
        catch (Exception ex) {
            Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format("Can't delete cache file from FileProvider due reason: %s", ex.getMessage()), ex);
        }
    }

    @NonNull
    @Override
    public JaltaRex getDevKit() {
        // Builds a kit from "dev_preset.pr" in app-private storage, with the same pad layout as
        // buildKit but with each stored filename used as the whole path. Each path is tried as
        // given, then with "dpm_" removed, and a pad whose file still does not exist gets a null
        // path. An unreadable file or bad JSON yields a named placeholder kit with id "-1".
        try {
            final PresetInfoDTO presetInfoDTO = this.gson.fromJson(AppHelpers.readStream(this.context.openFileInput("dev_preset.pr")), PresetInfoDTO.class);
            final HashMap<Integer, SampleInfoDTO> files = presetInfoDTO.getFiles();
            final int tempo = presetInfoDTO.getTempo();
            final int size = files.size();
            final byte[] array = new byte[size];
            final boolean[] array2 = new boolean[size];
            final boolean[] array3 = new boolean[size];
            final int[] array4 = new int[size];
            final int[] array5 = new int[size];
            final String[] array6 = new String[size];
            for (int i = 0; i < size; ++i) {
                final int n = i + 1;
                final SampleInfoDTO sampleInfoDTO = files.get(n);
                array[i] = AppHelpers.colorCodeByName(sampleInfoDTO.getColor());
                array2[i] = (sampleInfoDTO.getStopOnRelease() == 1);
                array6[i] = sampleInfoDTO.getFilename();
                if (array6[i] == null || !new File(array6[i]).exists()) {
                    try {
                        array6[i] = sampleInfoDTO.getFilename().replace("dpm_", "");
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                if (array6[i] == null || !new File(array6[i]).exists()) {
                    array6[i] = null;
                }
                array3[i] = sampleInfoDTO.isLooped();
                array4[i] = sampleInfoDTO.getChoke();
                array5[i] = 125;
            }
            return new JaltaRex(presetInfoDTO.getName(), "-1", array6, array, array2, array3, array4, array5, tempo);
        }
        catch (IOException ex) {
            return new JaltaRex("Dev Preset", "-1", 24);
        }
        catch (JsonSyntaxException ex3) {
            return new JaltaRex("Dev Preset", "-1", 24);
        }
    }

    @Nullable
    @Override
    public PresetInfoDTO getRandomPreset() {
        PresetInfoDTO presetInfoDTO = null;
        try {
            // getPresetsMap may block first. The index is drawn uniformly over the map's current
            // values: for 5 presets and a draw of 0.73, (int)(0.73 × 5) = 3. An empty map makes
            // the indexing throw, which is logged, and null is returned.
            final ConcurrentHashMap<Integer, PresetInfoDTO> presetsMap = this.getPresetsMap();
            final int n = (int)(Math.random() * presetsMap.size());
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Random index is %s", n));
            presetInfoDTO = (PresetInfoDTO)presetsMap.values().toArray()[n];
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format("Id for random preset is %s", presetInfoDTO.getId()));
        }
        catch (Exception ex) {
            Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format("Can't find random preset due reason: %s", ex.getMessage()), ex);
        }
        return presetInfoDTO;
    }

    @NonNull
    @Override
    public List<PresetInfoDTO> getPresetsByTag(final String s) {
        // Expands the tag into a set first: every category whose filter contains it adds all of
        // that filter's tags. Presets sharing any tag in the set are collected once each by id,
        // skipping deleted ones and hidden ones not flagged as unlocked, and sorted with
        // PresetInfoComparator. Example: "trap" under a filter with tags trap and hiphop also
        // returns presets tagged only hiphop.
        final HashMap<Integer, PresetInfoDTO> map = new HashMap<>();
        if (TextUtils.isEmpty(s)) {
            return Collections.EMPTY_LIST;
        }
        final Set<String> set = new HashSet<>();
        set.add(s);
        final Iterator<CategoryInfoDTO> categories = this.categories.iterator();
        // The loop walks the categories first; when they run out it scans the presets once and
        // breaks.
        while (true) {
            if (!categories.hasNext()) {
                for (final PresetInfoDTO presetInfoDTO : this.getPresetsMap().values()) {
                    if (presetInfoDTO.isHidden() && !AppHelpers.isPresetUnlockedFlag(this.context, "" + presetInfoDTO.getId())) {
                        continue;
                    }
                    if (presetInfoDTO.isDELETED()) {
                        continue;
                    }
                    final List<String> tags = presetInfoDTO.getTags();
                    if (tags == null) {
                        continue;
                    }
                    final Iterator<String> iterator2 = tags.iterator();
                    while (iterator2.hasNext()) {
                        final String s2 = iterator2.next();
                        if (set.contains(s2) && !map.containsKey(presetInfoDTO.getId())) {
                            map.put(presetInfoDTO.getId(), presetInfoDTO);
                        }
                    }
                }
                break;
            }
            final CategoryInfoDTO categoryInfoDTO = categories.next();
            final CategoryFilterDTO filter = categoryInfoDTO.getFilter();
            if (filter == null) {
                continue;
            }
            if (!filter.contain(s)) {
                continue;
            }
            set.addAll(filter.getTags());
        }
        final List list = new ArrayList<>(map.values());
        Collections.sort(list, new PresetInfoComparator());
        return list;
    }

    @Override
    public boolean moveToTrash(final int n) {
        // Renames the id folder to its "t"-prefixed trash folder, first deleting an older trash
        // copy, and returns true only when the rename succeeds. The settings row is left
        // unchanged, so a later isPresetDownloaded fails once it finds a sample file missing and
        // rewrites the row.
        try {
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Try to move to trash preset with id %d", n));
            final String downloadsSubdir = AppHelpers.getDownloadsSubdir(this.context, "" + n);
            Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Store path for preset with id %d is %s", n, downloadsSubdir));
            final File file = new File(downloadsSubdir);
            if (file.exists() && file.isDirectory()) {
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Local folder for preset with id %d exists, try to move it to trash", n));
                final String downloadsSubdir2 = AppHelpers.getDownloadsSubdir(this.context, "t" + n);
                Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Trash folder for preset with id %d is %s", n, downloadsSubdir2));
                final File file2 = new File(downloadsSubdir2);
                if (file2.exists()) {
                    Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Trash folder %s exist, try to delete first", downloadsSubdir2));
                    if (MediaUtils.deleteRecursively(file2)) {
                        Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Trash folder for preset %d is succesfully deleted in path %s", n, downloadsSubdir2));
                    }
                    else {
                        Logger2.INSTANCE.error(PresetManager.logTag, String.format(Locale.US, "Can't delete trash folder in path %s", downloadsSubdir2));
                    }
                }
                if (file.renameTo(new File(downloadsSubdir2))) {
                    Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, String.format("Music files for preset with id %d was successfully moved to trash folder: %s", n, file2), new Object[0]));
                    return true;
                }
            }
        }
        catch (Exception ex) {
            Logger2.INSTANCE.errorWithThrowable(PresetManager.logTag, String.format(Locale.US, "Can't move to trash preset with id = %d, due reason: %s", n, ex.getMessage()), ex);
            Logger2.INSTANCE.logThrowable(ex);
        }
        Logger2.INSTANCE.debug(PresetManager.logTag, String.format(Locale.US, "Somesing wrong, can't move preset with id %d into trash", n));
        return false;
    }

    @NonNull
    @Override
    public synchronized JaltaRex getDefaultKit() {
        // Created once from PromoHelper for the default id, under the instance lock.
        if (defaultKit == null) {
            defaultKit = PromoHelper.createPreset(RemoteConfig.defaultPresetId);
        }
        return defaultKit;
    }

    @NonNull
    @Override
    public Observable<List<CategoryInfoDTO>> observeCategories() {
        // The subject replays the latest categories on subscribe and completes on dispose.
        return this.categoriesSubject;
    }

    @Override
    public Observable<List<PresetInfoDTO>> observePresets() {
        return this.presetsSubject;
    }

    @Override
    public Observable<List<PresetInfoDTO>> observeStoredPresets() {
        // Each storage refresh result becomes a new list of its presets; unlike observePresets,
        // deleted entries are not filtered out.
        return this.presetStorage.refresh().map(presetListDTO -> extractPresets(presetListDTO));
    }

    private static Iterable<MyMusicDTO> toIterable(List<MyMusicDTO> list) throws Exception {
        // Hands the list to flatMapIterable unchanged.
        return list;
    }
}
