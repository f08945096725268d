/*
 * IOException for failed HTTP requests that carries a status code. Every constructor passes its
 * values down to the four-argument form; a message-only call stores -1, and a code-only call
 * builds its message from the code.
 */
package imageload;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class HttpException
        extends IOException
{
    private final int statusCode;

    public HttpException(int statusCode)
    {
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpException(String message)
    {
        this(message, -1);
    }

    public HttpException(String message, int statusCode)
    {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, @Nullable Throwable cause)
    {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
