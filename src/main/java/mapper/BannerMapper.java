package mapper;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

/** Brings a downloaded banner config into the form the library pager shows: banners without a type are dropped. */
public class BannerMapper {
    public BannerInfoListDTO map(BannerInfoListDTO config) {
        if (config.getFeedBanners() != null) config.getFeedBanners().removeIf((BannerInfoDTO b) -> b == null || b.getType() == null);
        return config;
    }
}
