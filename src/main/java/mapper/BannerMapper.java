/*
 * Passes each banner config through map unchanged and publishes it to a BehaviorSubject, which
 * replays the latest config to each new subscriber of asSingle; getData takes the first config a
 * subscriber receives.
 */
package mapper;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import source.ConfigSource;

/** Hands the latest downloaded banner config on to the banner readers. */
public class BannerMapper implements ConfigSource<BannerInfoListDTO> {
    private final BehaviorSubject<BannerInfoListDTO> mapped = BehaviorSubject.create();

    public BannerInfoListDTO map(BannerInfoListDTO config) {
        mapped.onNext(config);
        return config;
    }

    @Override
    public Observable<BannerInfoListDTO> asSingle() {
        return mapped.hide();
    }

    @Override
    public Maybe<BannerInfoListDTO> getData() {
        // Until map has been called once, this waits without a value.
        return mapped.firstElement();
    }
}
