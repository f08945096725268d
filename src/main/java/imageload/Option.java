/*
 * A named, typed setting whose identity is only its key string: equals and hashCode look at the
 * key alone, so two options with the same key match as map keys even when their defaults or
 * updaters differ. Its updater writes the key's UTF-8 bytes together with a value into a
 * MessageDigest. Options made by keyWithoutDefault or keyWithDefault use a shared updater that
 * does nothing, so they add no bytes to the digest.
 */
package imageload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

public final class Option<T>
{
    /**
     * This updater ignores all its arguments, which is why one instance can serve every T through
     * the unchecked cast in emptyUpdater.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>()
    {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value,
                           @NonNull MessageDigest messageDigest) {

        }
    };
    private final T defaultValue;
    private final CacheKeyUpdater<T> updater;
    private final String key;
    /**
     * Filled lazily on first use; volatile makes the written array visible across threads. Threads
     * that race may each build an array, but all of them hold the same bytes.
     */
    private volatile byte[] keyBytes;

    private Option(@NonNull String key, @Nullable T defaultValue, @NonNull CacheKeyUpdater<T> updater) {
        // checkNotEmpty throws for a null or empty key, and checkNotNull throws for a null
        // updater, so the fields are never left empty.
        this.key = Preconditions.checkNotEmpty(key);
        this.defaultValue = defaultValue;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @Nullable T defaultValue, @NonNull CacheKeyUpdater<T> updater) {
        return new Option<>(key, defaultValue, updater);
    }

    @NonNull
    private static <T> CacheKeyUpdater<T> emptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    @NonNull
    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.charset);
        }
        return keyBytes;
    }

    @NonNull
    public static <T> Option<T> keyWithoutDefault(@NonNull String key) {
        return new Option<>(key, null, Option.emptyUpdater());

    }

    @NonNull
    public static <T> Option<T> keyWithDefault(@NonNull String key, @NonNull T defaultValue) {
        return new Option<>(key, defaultValue, Option.emptyUpdater());

    }

    @Nullable
    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Update the message digest with this key and the given value.
     *
     * @param value value of this option
     */
    public void update(@NonNull T value, @NonNull MessageDigest messageDigest) {
        // The updater receives the cached key bytes rather than the key string, so the encoding
        // happens once per option.
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    public interface CacheKeyUpdater<T> {

        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }

}
