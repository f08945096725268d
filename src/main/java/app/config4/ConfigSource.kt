package app.config4

import com.google.gson.JsonDeserializer
import java.lang.reflect.Type
import io.reactivex.rxjava3.core.Observable

/**
 * Typed reads take a Gson type plus deserializer. The cached read may emit null, unlike fetchAs.
 */
interface ConfigSource {

    /**
     * @return fetch state [Observable]
     */
    fun fetch(): Observable<Unit>

    /**
     * @return typed config [Observable]
     */
    fun <T : Any> fetchAs(type: Type, deserializer: JsonDeserializer<T>): Observable<T>

    /**
     * Save new config string
     * @param config = config string
     */
    fun saveConfig(config: String?)

    /**
     * Get cached, config
     * @param type = type
     * @param deserializer = json deserializer
     * @return cached config [Observable]
     */
    fun <T : Any> readCachedAs(type: Type, deserializer: JsonDeserializer<T>): Observable<T>
}
