/*
 * Source-only annotation for Int init-state fields; its companion maps codes 0 to 3 to names for
 * logs and any other code to fallback text.
 */
package com.lorrafen.ads

@Retention(AnnotationRetention.SOURCE)
internal annotation class InitStates {
    companion object {
        fun getStateName(state: Int): String {
            return when (state) {
                0 -> "NOT_INITIALIZED"
                1 -> "INIT_DISABLED"
                2 -> "INITIALIZED"
                3 -> "INIT_FAILED"
                else -> "Not Implemented!"
            }
        }
    }
}
