package mapper;

import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;

import java.util.HashMap;

/** Brings a downloaded presets config into the form the app reads: a config without presets gets an empty map. */
public class PresetMapper {
    public PresetListDTO map(PresetListDTO config) {
        if (config.getPresets() == null) config.setPresets(new HashMap<>());
        return config;
    }
}
