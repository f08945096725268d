/*
 * Narrows the generic ConfigSource to preset lists; PresetConfigLoader implements it.
 */
package app.remoteconfig;

import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;

import source.ConfigSource;

public interface PresetConfigSource extends ConfigSource<PresetListDTO> {
}
