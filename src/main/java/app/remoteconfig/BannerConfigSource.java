/*
 * Narrows the generic ConfigSource to banner lists; BannerConfigLoader implements it.
 */
package app.remoteconfig;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import source.ConfigSource;

public interface BannerConfigSource extends ConfigSource<BannerInfoListDTO> {
}
