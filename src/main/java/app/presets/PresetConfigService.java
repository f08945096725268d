/*
 * Retrofit interface that fetches a preset's info DTO by numeric id as an RxJava Single.
 */
package app.presets;

import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PresetConfigService {
    @GET("dpm/presets_config_v10/presets/{id}")
    Single<PresetInfoDTO> getPresetInfo(@Path("id") int id);
}
