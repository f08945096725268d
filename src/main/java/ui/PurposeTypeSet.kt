/*
 * Source-only annotation whose companion supplies a default set of type values.
 */
package ui

@Retention(AnnotationRetention.SOURCE)
internal annotation class PurposeTypeSet {

    companion object {

        fun getDefaultTypes(): Set<Int> = setOf(3)

    }
}
