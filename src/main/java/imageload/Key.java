/*
 * Contract for values that feed their identity into a MessageDigest and define equals and
 * hashCode; its shared UTF-8 charset turns strings into bytes.
 */
package imageload;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key
{
    Charset charset = Charset.forName("UTF-8");

    void update(@NonNull MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
