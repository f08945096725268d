/*
 * Holds the parsed banners config: an id and the list of feed banners, which starts out empty
 * rather than null.
 */
package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;
import java.util.ArrayList;

/** The banners config: id and the feed banners. */
public class BannerInfoListDTO implements Serializable {
    private int id;
    private ArrayList<BannerInfoDTO> feedBanners = new ArrayList<>();

    public int getId() { return id; }
    public ArrayList<BannerInfoDTO> getFeedBanners() { return feedBanners; }

    /**
     * Logs only the banner count, treating a null list as 0, so printing neither walks nor fails
     * on the list.
     */
    @Override
    public String toString() { return "BannerInfoListDTO{id=" + id + ", feedBanners=" + (feedBanners == null ? 0 : feedBanners.size()) + "}"; }
}
