/*
 * Provides a transformation that returns its input resource unchanged and adds nothing to the disk
 * cache key.
 */
package pelrotix;

import android.content.Context;

import androidx.annotation.NonNull;

import imageengine.DecodedResource;

import imageload.ResourceTransformation;

import java.security.MessageDigest;

public final class NoOpTransformation<T> implements ResourceTransformation<T> {
    /**
     * One instance is shared for all type arguments; the unchecked cast in get works because the
     * class holds no typed state.
     */
    private static final ResourceTransformation<?> INSTANCE = new NoOpTransformation<>();

    private NoOpTransformation() {}

    @NonNull
    public static <T> NoOpTransformation<T> get() {
        return (NoOpTransformation<T>) INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {}

    @Override
    @NonNull
    public DecodedResource<T> transform(@NonNull Context context, @NonNull DecodedResource<T> resource,
            int outWidth, int outHeight) {
        // The requested width and height are ignored.
        return resource;
    }
}
