package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The coroutine scope the ads module runs its background work in; one failing job does not cancel the others.
 */
internal object AdsScopeProvider {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
