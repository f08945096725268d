/*
 * Runs a one-shot bidding auction across the enabled adapters and publishes the outcome through a
 * cached single. start merges one load stream per adapter, with several parallel loads at stepped
 * prices for pound networks. It keeps the best success by priority and then price, and destroys
 * every other loaded ad. The auction ends on timeout, on a bid from the unique top-priority
 * adapter, or when the stream completes. The mutable winner and error fields hold the run's state.
 * Reading ad ends the auction and builds the result, and completion passes through it into the
 * subject.
 */
package ads.load

import banner.BannerView2
import ads.bidding.AdResult
import ads.bidding.BidAdapter
import ads.config4.DalvaVelPoundConfig
import ads.solrorel.DalvaVelConfig
import com.lorrafen.ads.AdType
import impression.ImpressionId
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.SingleSubject
import solrorel.DalvaVelEventListener
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

internal class DalvaVelAuction<ParamsT : Any, AdT : BannerView2>(
    private val adType: AdType,
    private val impressionId: ImpressionId,
    private val dalvaVelAdapters: Set<BidAdapter<ParamsT, AdT>>,
    private val timeoutMillis: Long,
    private val price: Double?,
    private val defaultPrice: Double,
    private val poundConfig: DalvaVelPoundConfig,
    private val params: ParamsT,
    private val attemptTracker: DalvaVelEventListener,
    private val timeoutScheduler: Scheduler = AndroidSchedulers.mainThread(),
) : AdLoader2<AdT> {

    /**
     * Current best success, replaced when a better bid arrives; read by isReady and buildResult.
     */
    private var winner: AdResult.Success<AdT>? = null
    /**
     * Error that ended the merged stream, used by buildResult to choose TIMEOUT or ERROR when
     * there is no winner.
     */
    private var error: Throwable? = null
    /**
     * Live load subscription, disposed and cleared when ad is read so no further bids are handled.
     */
    private var subscription: Disposable? = null

    /**
     * Its value or observers are how start detects a repeated call.
     */
    private val resultSubject: SingleSubject<AuctionResult<AdT>> = SingleSubject.create()
    /**
     * Set once ad has been read, so successes arriving afterwards are destroyed instead of ranked.
     */
    private val started = AtomicBoolean(false)

    // Highest priority among enabled adapters, only if exactly one adapter has it
    private val maxPriority: Int? =
        with(dalvaVelAdapters.filter { it.isEnabled }.map { it.priority }) {
            // For example, priorities 3, 2, 1 give 3, but 3, 3, 1 give null, so no bid can
            // interrupt the auction.
            val max = maxOrNull()
            if (max != null && count { it == max } == 1) {
                max
            } else {
                null
            }
        }

    // Win and loss are only logged: the post-bid ads have no common win/loss notice to call.
    private fun AdResult.Success<AdT>.reportWin() = DalvaVelConfig.logFine("$adType auction($impressionId) won by $adNetwork at $price")
    private fun AdResult.Success<AdT>.reportLoss() = DalvaVelConfig.logFine("$adType auction($impressionId) lost by $adNetwork at $price")
    private fun AdResult.Success<AdT>.destroyAd() = ad.destroy()

    private fun generatePoundPrices(poundConfig: DalvaVelPoundConfig): List<Double> {
        // Hard steps 0.5 and 1.0 with poundCount 3 give 0.5 and 1.0. Only with no hard steps are
        // poundCount copies of softStep used, e.g. 0.2, 0.2 for a count of 2.
        val prices = poundConfig.hardSteps.take(poundConfig.poundCount)
        return prices.ifEmpty {
            List(poundConfig.poundCount) { poundConfig.softStep }
        }
    }

    private fun calculatePoundPrices(adapter: BidAdapter<ParamsT, AdT>, bid: Double): List<Double> {
        // With soft steps only and softStepNextAdUnit set, the adapter itself supplies poundCount
        // + 1 prices for the bid.
        return if (poundConfig.hardSteps.isEmpty() && poundConfig.softStepNextAdUnit) {
            adapter.findPrices(bid, poundConfig.poundCount + 1)
        } else {
            // Otherwise prices form a chain: the adapter's price for the bid, then each next price
            // is looked up from the previous one plus a step.
            var current: Double? = adapter.findPrice(bid)
            val poundPrices = generatePoundPrices(poundConfig)

            val prices = if (poundPrices.isEmpty()) {
                listOf(current)
            } else {
                val result: MutableList<Double?> = ArrayList(poundPrices.size + 1)
                result += current

                poundPrices.forEach { step ->
                    current = if (current != null) {
                        adapter.findPrice(current!! + step).also {
                            DalvaVelConfig.logFine("[DalvaVelPound] ${adapter.adNetwork} resolve $current + $step -> $it")
                        }
                    } else {
                        null
                    }

                    current.also(result::add)
                }

                result
            }
            prices.filterNotNull()
        }

    }

    private fun loadAdapter(adapter: BidAdapter<ParamsT, AdT>, price: Double): Observable<Pair<Int, AdResult<AdT>>> {
        // Pairs each result with the adapter's priority so the merged stream can rank bids across
        // adapters.
        return adapter.load2(price, params, attemptTracker)
            .map { compare -> adapter.priority to compare }
            .toObservable()
    }

    private fun loadAdapterConcurrently(
        adapter: BidAdapter<ParamsT, AdT>,
        bidPrice: Double,
        maxConcurrency: Int
    ): Observable<Pair<Int, AdResult<AdT>>> {
        val poundPrices = calculatePoundPrices(adapter, bidPrice)

        DalvaVelConfig.logFine("[DalvaVelPound] ${adapter.adNetwork} load concurrently. price=$price, maxConcurrency=$maxConcurrency, poundPrices=${poundPrices}")

        // Runs at most maxConcurrency loads of this adapter at once, one per pound price.
        return Observable.fromIterable(poundPrices.withIndex())
            .flatMap({ (index, price) ->
                loadAdapter(adapter, price).doOnSubscribe {
                    DalvaVelConfig.logFine("[DalvaVelPound][$index] ${adapter.adNetwork} load with price $price")
                }
            }, maxConcurrency)
    }

    private fun buildResult(): AuctionResult<AdT> {
        // Local copies let the mutable fields be smart-cast below.
        val winner = winner
        val error = error

        // Called on every read of ad, with a null winner when nothing won.
        attemptTracker.onAuctionFinished(winner)

        return if (winner != null) {
            winner.reportWin()
            AuctionResult.Success(winner.ad)
        } else {
            AuctionResult.Fail(
                when (error) {
                    is TimeoutException -> "TIMEOUT"
                    null -> "NO_FILL"
                    else -> "ERROR"
                }
            )
        }
    }

    private fun logCompletion() {
        val result = ad
        DalvaVelConfig.logConfig("$adType auction($impressionId) complete: $result")
        resultSubject.onSuccess(result)
    }

    override fun start(): Single<AuctionResult<AdT>> {
        // Repeat calls get the same subject and start no new loads.
        if (resultSubject.hasValue() || resultSubject.hasObservers()) {
            DalvaVelConfig.logConfig("$adType auction($impressionId) already started or conducted")
            return resultSubject
        }

        // With no enabled adapter the auction fails at once and the tracker is never told it
        // started.
        if (dalvaVelAdapters.none { it.isEnabled }) {
            DalvaVelConfig.logConfig("$adType auction($impressionId) adapters disabled")
            resultSubject.onSuccess(AuctionResult.Fail("DISABLED"))
            return resultSubject
        }

        attemptTracker.onAuctionStarted(impressionId, timeoutMillis)

        // A config value of 1 allows the base price plus every pound price to load at once, e.g. 3
        // loads for poundCount 2. Any other value loads one at a time.
        val adapterThreadCount = if (poundConfig.adapterThreadCount == 1) {
            1 + poundConfig.poundCount // load ad for all pound prices
        } else {
            1
        }

        DalvaVelConfig.logConfig("--- Start $adType auction($impressionId), maxPriority=$maxPriority")

        val sources = dalvaVelAdapters.filter { it.isEnabled }.map { adapter ->
            val bidPrice = price
                ?.let { BigDecimal(it.toString()).add(adapter.bidFloor.toBigDecimal()).toDouble() }
                ?: defaultPrice
            if (poundConfig.isEnabled && adapter.adNetwork in poundConfig.networks) {
                loadAdapterConcurrently(adapter, bidPrice, adapterThreadCount)
            } else {
                loadAdapter(adapter, bidPrice)
            }
        }

        val completable = Observable.merge(sources)
            .doOnNext { (priority, result) ->
                if (result is AdResult.Success) {
                    if (started.get()) {
                        // We already handled ad so we need to dispose this one
                        result.destroyAd()
                        return@doOnNext
                    }

                    val winner = winner
                    // A bid wins with a higher priority, or with equal priority and a higher
                    // price; an equal price keeps the earlier bid.
                    if (winner == null || priority > winner.priority || priority == winner.priority && result.price > winner.price) {
                        // The displaced winner is reported lost and destroyed before being
                        // replaced.
                        this.winner?.reportLoss()
                        this.winner?.destroyAd()
                        this.winner = result
                        attemptTracker.onBidResult(result)
                        DalvaVelConfig.logFine("$adType new winner candidate received: ${result.adNetwork}, priority=${priority}")

                        // The throw ends the merge early; onErrorComplete below turns it into
                        // normal completion with this winner.
                        if (priority == maxPriority) {
                            throw AuctionInterruptedException()
                        }
                    } else {
                        attemptTracker.onBidResult(result)
                        result.reportLoss()
                        result.destroyAd()
                    }
                } else if (result is AdResult.Failure) {
                    attemptTracker.onBidResult(result)
                }
            }
            .ignoreElements()
            .timeout(timeoutMillis, TimeUnit.MILLISECONDS, timeoutScheduler)

        // The error is stored for buildResult, then every ending, including timeout and
        // interruption, reaches logCompletion.
        subscription = completable.doOnError {
            error = it
            if (it is TimeoutException) {
                DalvaVelConfig.logConfig("DalvaVel timeout on $adType auction($impressionId)")
            } else if (it is AuctionInterruptedException) {
                DalvaVelConfig.logConfig("$adType auction($impressionId) is interrupted: max priority bid received")
            } else {
                DalvaVelConfig.logSevere("Error on $adType auction($impressionId)")
            }
        }.onErrorComplete().subscribe { logCompletion() }

        return resultSubject
    }

    /**
     * True as soon as any success is held, even while loads are still running.
     */
    override val isReady: Boolean
        get() = winner != null

    override val ad: AuctionResult<AdT> get() {
        // Set before disposing, so successes still in flight are destroyed.
        started.set(true)
        // Disposing stops outstanding loads and the timeout, so reading ad early ends the auction
        // with the current winner.
        subscription?.dispose()
        subscription = null
        return buildResult()
    }
}
