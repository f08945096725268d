/*
 * Retrofit interface that streams a file from a given path or URL instead of buffering the whole
 * body.
 */
package app.presets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PresetFileService {
    @Streaming
    @GET
    Call<ResponseBody> fetchFile(@Url String url);
}
