// Stand-in for material-icons-core androidx.compose.material.icons.Icons (not served): the holder
// the Filled icons hang off.
package androidx.compose.material.icons

object Icons {
    object Filled
}
