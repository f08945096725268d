/*
 * Two-step decoding contract: handles says whether a source can be decoded under the given
 * options, and decode builds a Resource at the requested size or returns null. Either step may
 * throw IOException.
 */
package imageload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, U> {

    boolean handles(
            @NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<U> decode(
            @NonNull T source, int width, int height, @NonNull Options options)
            throws IOException;
}
