package app.jaltarex;

import java.io.ByteArrayInputStream;

/** A sample's bytes kept in memory by the recorder's cache; reset() rereads it from the start. */
class MemorySoundStream extends ByteArrayInputStream {
    MemorySoundStream(byte[] data) {
        super(data);
    }

    int getSize() {
        return buf.length;
    }
}
