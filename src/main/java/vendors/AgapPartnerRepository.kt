/*
 * Parses the bundled partner CSV asset on an IO thread at construction and caches the result in a
 * BehaviorSubject. getPartners waits for that parse, and partnerCount reads 0 until the parse
 * succeeds.
 */
package vendors

import android.content.Context
import consent.ConsentModule
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.io.IOException
import java.io.InputStream

internal class AgapPartnerRepository(
        context: Context,
        mapper: VendorListParser = CsvVendorParser()
) : AgapPartnerSource {

    /**
     * Receives a value only when parsing succeeds, so after a failure the Single from getPartners
     * never completes.
     */
    private val partnersSubject: Subject<List<AgapPartner>> = BehaviorSubject.create()

    override var partnerCount: Int = 0

    init {
        // Opening and parsing run on Schedulers.io(). Errors are logged and then swallowed by the
        // empty subscribe handlers, so the constructor does not throw from this chain.
        Single.fromCallable { openAgapAsset(context) }
                .map { mapper.parse(it) }
                .subscribeOn(Schedulers.io())
                .doOnSuccess { partners ->
                    ConsentModule.logFine("AGAP partner list was successfully parsed")
                    partnerCount = partners.size
                    partnersSubject.onNext(partners)
                }
                .doOnError { throwable ->
                    ConsentModule.logSevereThrowable("Error parsing AGAP partner list", throwable)
                }
                .subscribe({ }, { })
    }

    @Throws(IOException::class)
    private fun openAgapAsset(context: Context): InputStream {
        return context.assets.open(ASSET_FILENAME)
    }

    override fun getPartners(): Single<List<AgapPartner>> {
        return partnersSubject.firstOrError()
    }

    private companion object {
        const val ASSET_FILENAME = "agap_vendors.csv"
    }
}
