package com.melvatia.drumpadmachine.storage.dao;

import com.melvatia.drumpadmachine.storage.dto.PresetSettingsDTO;

/** DAO of table `settings` (implemented by app.storage.room.PresetSettingsDaoImpl). */
public abstract class PresetSettingsDAO {
    public abstract int deleteSettings(PresetSettingsDTO... settings);
    public abstract int deleteSettingsForId(int id);
    public abstract PresetSettingsDTO getSettingForPresetId(int id);
    public abstract long insetSettings(PresetSettingsDTO settings);
    public abstract int updateSettings(PresetSettingsDTO settings);

    /** Inserts the row, or updates it when its id is already stored; a positive result is success. */
    public long upsertSettings(PresetSettingsDTO settings) {
        long id = insetSettings(settings);
        return id != -1L ? id : updateSettings(settings);
    }
}
