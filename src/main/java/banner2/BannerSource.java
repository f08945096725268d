/*
 * Supplies an Observable of banner lists; BannerLoader implements it.
 */
package banner2;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import io.reactivex.rxjava3.core.Observable;

public interface BannerSource {
    Observable<BannerInfoListDTO> getBanners();
}
