package source;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

/** A config the app loads from one place (network, cache or mapping) as a typed DTO. */
public interface ConfigSource<T> {
    Observable<T> asSingle();

    Maybe<T> getData();
}
