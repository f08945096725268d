package params

import io.reactivex.rxjava3.core.Observable
import network.ParamsProvider

/**
 * Serves the latest map the source has emitted (empty until the first one).
 */
class ParamsProviderImpl(source: Observable<Map<String, String>>) : ParamsProvider {

    @Volatile
    private var latest: Map<String, String> = emptyMap()

    init {
        source.subscribe({ latest = it }, {})
    }

    override fun getParams(): Map<String, String> = latest
}
