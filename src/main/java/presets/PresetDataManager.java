package presets;

import javax.inject.Inject;

/** Injected into the Application beside the PresetRepository; the app reads nothing from it. */
public class PresetDataManager {
    @Inject
    public PresetDataManager() {}
}
