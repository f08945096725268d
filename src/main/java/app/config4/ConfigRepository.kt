package app.config4

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import network.ParamsProvider

/**
 * A config source that also exposes a flag, update listeners and error handling.
 */
interface ConfigRepository : ConfigSource {

    fun observeFlag(): Single<Boolean>

    /**
     * Add new listener to [Observable]
     */
    fun addUpdateListener(listener: Observable<Unit>)

    /**
     * Set ErrorHandler in [ParamsProvider]
     */
    fun setErrorHandler(paramsProvider: ParamsProvider)
}
