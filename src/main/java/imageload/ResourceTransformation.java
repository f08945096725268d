/*
 * A Key whose transform maps a Resource to a new Resource for the given output width and height,
 * using an Android Context.
 */
package imageload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation<T>
        extends Key {
    @NonNull
    Resource<T> transform(
            @NonNull Context context,
            @NonNull Resource<T> resource,
            int outWidth,
            int outHeight);
}
