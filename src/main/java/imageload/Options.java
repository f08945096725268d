package imageload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    /**
     * Each Option<T> maps only to a non-null T, which is what makes the casts in updateValue and
     * get hold.
     */
    private final androidx.collection.ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    private static <T> void updateValue(
            @NonNull Option<T> key, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }

    @Override
    public void update(@NonNull MessageDigest messageDigest) {
        // Only explicitly set pairs reach the digest; default values never do.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            updateValue(key, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // An explicit value wins over the default. With no entry and no default this returns null.
        return values.containsKey(option)
                ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(@NonNull Options other) {
        values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
    }

    /**
     * Adds the given option value pair to these options.
     *
     * @param option Non null {@link Option}.
     * @param value  Non null value for the option.
     * @param <T>    Type of the value.
     * @return This {@link Options} object to allow chaining.
     */
    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        // Replaces any earlier value for an Option with the same key string.
        values.put(option, value);
        return this;
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }
}
