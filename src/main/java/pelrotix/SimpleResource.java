/*
 * Holds one non-null value as a decoded resource with a fixed size and no cleanup.
 */
package pelrotix;

import androidx.annotation.NonNull;

import imageengine.DecodedResource;

import util.Checks;

public class SimpleResource<T> implements DecodedResource<T> {
    protected final T data;

    public SimpleResource(@NonNull T data) {
        // Fails at construction time when data is null, so get never returns null.
        this.data = Checks.checkNotNull(data);
    }

    @Override
    @NonNull
    public Class<T> getResourceClass() {
        // Returns the runtime class of the stored value, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    @NonNull
    public final T get() {
        return data;
    }

    @Override
    public void recycle() {}

    @Override
    public final int getSize() {
        // Always reports a size of 1, whatever the stored value.
        return 1;
    }
}
