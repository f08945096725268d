package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A library category's filter: the preset tags it gathers. */
public class CategoryFilterDTO implements Serializable {
    private List<String> tags = new ArrayList<>();

    public List<String> getTags() { return tags; }

    /** True when the filter names this tag. */
    public boolean contain(String tag) { return tags != null && tags.contains(tag); }
}
