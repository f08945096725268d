package app.data;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import x5.e_2;

/**
 * Wraps one ByteBuffer. Each a() call moves its position back to 0 and leaves limit and contents
 * alone, so every reader starts from the first byte.
 */
public class ByteBufferRewinder implements e_2<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer){
        this.buffer = buffer;
    }


    @Override
    @NonNull
    public ByteBuffer a() {
        // Rewind to the start before handing the buffer out
        ((Buffer) buffer).position(0);
        return buffer;
    }


    public static class Factory implements e_2.a_2<ByteBuffer>{

        @NonNull
        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public e_2<ByteBuffer> b(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }


    @Override
    public void b() {

    }
}
