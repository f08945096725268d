/*
 * Holds the parsed presets config: a map of presets keyed by id and the ordered list of library
 * categories.
 */
package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The presets config: presets by id and the library categories. */
public class PresetListDTO implements Serializable {
    private HashMap<Integer, PresetInfoDTO> presets = new HashMap<>();
    private List<CategoryInfoDTO> categories = new ArrayList<>();

    public HashMap<Integer, PresetInfoDTO> getPresets() { return presets; }
    /**
     * Stores the given map itself, so later changes the caller makes to that map show through
     * getPresets.
     */
    public void setPresets(HashMap<Integer, PresetInfoDTO> presets) { this.presets = presets; }
    public List<CategoryInfoDTO> getCategories() { return categories; }
}
