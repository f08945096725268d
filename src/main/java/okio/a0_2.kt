/*
 * Links an okio AsyncTimeout to one socket. When the timeout fires, the socket is closed so
 * blocked reads or writes on it fail. The error reported is a SocketTimeoutException that carries
 * any underlying cause.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger

private val logger = Logger.getLogger("okio.Okio")

/**
 * True only when the error has a cause and its message contains "getsockname failed". A null
 * message gives false.
 */
private fun isAndroidGetsocknameError(e: AssertionError): Boolean =
  e.cause != null && e.message?.contains("getsockname failed") == true

internal class a0_2(
  private val socket: Socket
) : AsyncTimeout() {
  override fun newTimeoutException(cause: IOException?): IOException {
    val ioe = SocketTimeoutException("timeout")
    if (cause != null) {
      ioe.initCause(cause)
    }
    return ioe
  }

  /**
   * Exceptions from close are only logged. An AssertionError is swallowed only when the
   * getsockname check matches, and otherwise rethrown.
   */
  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      if (isAndroidGetsocknameError(e)) {
        logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
      } else {
        throw e
      }
    }
  }
}
