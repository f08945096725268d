package ui;

import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import java.util.Comparator;

/** Library order of presets: the newest (highest id) first. */
public class PresetInfoComparator implements Comparator<PresetInfoDTO> {
    @Override
    public int compare(PresetInfoDTO a, PresetInfoDTO b) {
        return Integer.compare(b.getId(), a.getId());
    }
}
