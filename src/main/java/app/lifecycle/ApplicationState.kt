/*
 * Maps the integer application states to readable labels for logging.
 */
package app.lifecycle

@Retention(AnnotationRetention.SOURCE)
annotation class ApplicationState {
  companion object {
    fun asString(state: Int): String = when (state) {
      100 -> "background"
      101 -> "foreground"
      else -> "Not Implemented!"
    }
  }
}
