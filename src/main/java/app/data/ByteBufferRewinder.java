/*
 * Lets Glide read the same ByteBuffer more than once. The nested Factory builds one rewinder per
 * buffer. Each rewindAndGet call moves that buffer's position back to zero before returning it,
 * and cleanup does nothing.
 */
package app.data;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer){
        this.buffer = buffer;
    }


    /**
     * Only the position is reset and the limit stays, so bytes from 0 up to the limit can be read
     * again.
     */
    @Override
    @NonNull
    public ByteBuffer rewindAndGet() {
        // Rewind to the start before handing the buffer out
        ((Buffer) buffer).position(0);
        return buffer;
    }


    public static class Factory implements DataRewinder.Factory<ByteBuffer>{

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }


    @Override
    public void cleanup() {

    }
}
