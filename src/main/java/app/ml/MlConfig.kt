/*
 * Holds a flag for ML, and its empty companion lets extensions be declared on MlConfig.Companion.
 */
package app.ml

data class MlConfig(val isInterMlEnabled: Boolean) {
    companion object;
}
