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

    /** True when a preset with these tags belongs to the category. */
    public boolean contains(java.util.List<String> tags) {
        if (filter == null || tags == null) return false;
        for (String t : tags) if (filter.contain(t)) return true;
        return false;
    }
}
