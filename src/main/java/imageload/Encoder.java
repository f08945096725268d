/*
 * Declares a single operation that writes a T into a file under given Options and returns a
 * boolean.
 */
package imageload;

import androidx.annotation.NonNull;

import java.io.File;

public interface Encoder<T>
{

    boolean encode(@NonNull T data, @NonNull File file, @NonNull Options options);
}
