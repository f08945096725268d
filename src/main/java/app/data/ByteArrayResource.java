/*
 * Wraps a non-null byte array as a Glide Resource that reports byte[] as its class and the array
 * length as its size. recycle releases nothing, so the array stays usable afterwards.
 */
package app.data;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource  implements Resource<byte[]> {
    private final byte[] data;

    public  ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {

    }
}
