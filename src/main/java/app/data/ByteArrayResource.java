package app.data;

import androidx.annotation.NonNull;

import t6.j_2;

import z5.v_2;

/**
 * Resource over a byte array. getSize() is the stored array's length, so an empty array reports 0.
 * a() releases nothing.
 */
public class ByteArrayResource  implements v_2<byte[]> {
    private final byte[] data;

    public  ByteArrayResource(byte[] data) {
        this.data = j_2.d(data);
    }

    @NonNull
    @Override
    public Class<byte[]> b() {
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
    public void a() {

    }
}
