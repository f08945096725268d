/*
 * Builds the My Music list lazily inside a Single. It takes the first presets list the repository
 * emits and keeps only downloaded packs. Each kept pack is paired with its download folder's
 * last-modified time and its pack size.
 */
package mymusic;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.storage.dto.MyMusicDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import presets.PresetRepository;

/** My Music: the packs whose files are on the device, with the time their folder was last written and their size. */
public class MyMusicRepository {

    public Single<List<MyMusicDTO>> loadMyMusic() {
        return Single.fromCallable(() -> {
            DrumPadMachineApplication app = DrumPadMachineApplication.getInstance();
            PresetRepository presets = app.getSdkInitializer();
            List<MyMusicDTO> list = new ArrayList<>();
            // blockingFirst holds the subscribing thread until the stream emits. A stream that
            // completes without a list fails the Single instead.
            for (PresetInfoDTO preset : presets.observePresets().blockingFirst()) {
                if (!presets.isDownloaded(preset.getId())) continue;
                // File.lastModified gives 0 for a missing folder, so such a pack is listed with
                // time 0.
                File dir = new File(AppHelpers.getDownloadsSubdir(app, "" + preset.getId()));
                list.add(new MyMusicDTO(preset.getId(), preset.getName(), dir.lastModified(), presets.getPackSize(preset.getId()), true));
            }
            return list;
        });
    }
}
