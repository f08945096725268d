package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/** A library category: title (with localized titles by language) and the filter of the presets it shows. */
public class CategoryInfoDTO implements Serializable {
    private long id;
    private String title;
    private Map<String, String> localizedTitles;
    private CategoryFilterDTO filter;

    public long getItemId() { return id; }
    public String getTitle() { return title; }
    public CategoryFilterDTO getFilter() { return filter; }

    public String getLocalizedTitle() {
        String lang = Locale.getDefault().getLanguage();
        if (localizedTitles != null && localizedTitles.get(lang) != null) return localizedTitles.get(lang);
        return title;
    }

    /** True when the preset has a tag of the category's filter. */
    public boolean contains(PresetInfoDTO preset) {
        if (filter == null || preset == null || preset.getTags() == null) return false;
        for (String t : preset.getTags()) if (filter.contain(t)) return true;
        return false;
    }
}
