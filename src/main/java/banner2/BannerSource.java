package banner2;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import lv.r_2;

/**
 * Single read point for the banner list; BannerLoader implements it.
 */
public interface BannerSource {
    r_2<BannerInfoListDTO> getBanners();
}
