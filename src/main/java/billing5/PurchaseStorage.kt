/*
 * Persists Play purchases and a history of purchase info as Gson JSON in shared preferences, and
 * publishes both through BehaviorSubjects loaded from storage at construction. Each list passed to
 * savePurchases goes to the purchases subject at once and is written in the background. Through
 * the init subscription, each list is then merged into history on the computation scheduler.
 * History entries keep their acknowledged flag across merges, and consumePurchases sets that flag
 * and rewrites history. A product id to type map answers type lookups.
 */
package billing5

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.ext.getPreferences
import billing.play.PlayPurchase as PurchaseInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.lorrafen.billing.entity.PurchaseInfoSerializer
import com.lorrafen.billing.entity.PurchaseSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import billing3.BillingModule

/**
 * Permanently stores purchases list
 */
internal class PurchaseStorage(context: Context) {

    private val products = mutableMapOf<String, String>()

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Purchase::class.java, PurchaseSerializer())
        .registerTypeAdapter(PurchaseInfo::class.java, PurchaseInfoSerializer())
        .create()

    private val preferences: SharedPreferences =
        context.getPreferences(Names.PREFERENCES_NAME)

    /**
     * gson and preferences are declared above because these initializers read storage during
     * construction.
     */
    private val purchasesSubject: BehaviorSubject<List<Purchase>> =
        BehaviorSubject.createDefault(loadPurchases())
    private val historySubject: BehaviorSubject<Set<PurchaseInfo>> =
        BehaviorSubject.createDefault(loadHistory())

    init {
        // skip(1) drops the value loaded from storage that the subject replays, so only later
        // purchase updates are merged into history.
        purchasesStream
            .skip(1)
            .observeOn(Schedulers.computation())
            .flatMapCompletable { syncHistory(it) }
            .subscribe()
    }

    val purchasesStream: Observable<List<Purchase>>
        get() = purchasesSubject.distinctUntilChanged()

    /**
     * Emits only the unacknowledged history entries, and never an empty list; LATEST backpressure
     * keeps just the newest list for slow consumers.
     */
    val unconsumedStream: Flowable<List<PurchaseInfo>>
        get() = historySubject
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }
            .map { history ->
                history
                    .filterNot { it.isAcknowledged }
            }
            .filter { it.isNotEmpty() }
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.computation())


    fun addProducts(products: Map<String, String?>) {
        // Entries with a null type are ignored; a repeated id overwrites its earlier type.
        products.forEach { (id, type) -> if (type != null) this.products[id] = type }
    }

    /**
     * Return product type of [productId], subs if it is unknown
     */
    fun getProductType(productId: String): String =
        products[productId] ?: BillingClient.SkuType.SUBS



    /**
     * Add new purchases
     */
    fun addPurchases(purchases: MutableList<Purchase>) {
        // Returns at once, because the subject always holds a value from its default.
        val oldPurchases = purchasesSubject.blockingFirst()
        // The caller's list is changed in place: new purchases come first, then the stored ones,
        // and duplicates are kept.
        purchases += oldPurchases
        savePurchases(purchases)
    }

    @SuppressLint("ApplySharedPref")
    private fun setHistory(history: Set<PurchaseInfo>): Completable {
        // The subject updates when this is called, but the JSON is written only when the returned
        // Completable is subscribed; commit writes synchronously on that thread.
        historySubject.onNext(history)
        return Completable.fromAction {
            preferences.edit(commit = true) {
                putString(Names.PURCHASES_HISTORY, gson.toJson(history))
            }
            BillingModule.logFine("Settings. Saved history $history")
        }
    }

    /**
     * Sync history with purchases on each update.
     *
     * Acknowledged state of purchases already in history is preserved.
     */
    private fun syncHistory(purchases: List<Purchase>): Completable {
        BillingModule.logFine("Settings. Syncing history with update $purchases")
        // Purchases that fromPurchase maps to null are dropped; if none remain, filter yields
        // nothing and nothing is saved.
        return Observable
            .fromIterable(purchases)
            .concatMapIterable { listOfNotNull(PurchaseInfo.fromPurchase(it)) }
            .toList()
            .filter { it.isNotEmpty() }
            .map { updatePurchases ->
                val newHistory = mutableSetOf<PurchaseInfo>()
                val oldHistory = historySubject.blockingFirst()
                newHistory.addAll(oldHistory)

                // Example: history {A acknowledged, C}, update [A2, B] where A2 equals A; A2 is
                // acknowledged and replaces A, and B is added, giving {A2, C, B}.
                updatePurchases.filterNotNull().forEach { purchase ->
                    val index = newHistory.indexOf(purchase)
                    if (index >= 0) {
                        val oldPurchase = newHistory.elementAt(index)
                        if (oldPurchase.isAcknowledged) {
                            purchase.acknowledge()
                        }
                        newHistory.remove(oldPurchase)
                    }
                    newHistory.add(purchase)
                }
                newHistory
            }
            .flatMapCompletable { setHistory(it) }
            .onErrorComplete()
    }


    private fun loadHistory(): Set<PurchaseInfo> {
        val type = object : TypeToken<HashSet<PurchaseInfo>>() {}.type
        @Suppress("RedundantNullableReturnType")
        val serialized: String? = preferences.getString(Names.PURCHASES_HISTORY, null)

        // Gson returns null for a missing key, so nothing stored gives an empty set.
        return gson.fromJson(serialized, type) ?: mutableSetOf()
    }

    /**
     * Load last save purchase data from storage
     * @return list of saved purchases or empty list
     */
    fun loadPurchases(): List<Purchase> {
        val type = object : TypeToken<ArrayList<Purchase>>() {}.type
        @Suppress("RedundantNullableReturnType")
        val serialized: String? = preferences.getString(Names.PURCHASES, null)

        return gson.fromJson(serialized, type) ?: emptyList()
    }

    /**
     * Save purchases.
     *
     * @param purchases Actual user purchases
     */
    @SuppressLint("ApplySharedPref")
    fun savePurchases(purchases: List<Purchase>) {
        // Subscribers see the new list right away, and the preferences write runs later on the
        // computation scheduler without being awaited.
        purchasesSubject.onNext(purchases)
        Completable
            .fromAction {
                preferences.edit(commit = true) {
                    putString(Names.PURCHASES, gson.toJson(purchases))
                }
                BillingModule.logFine("Settings. Saved purchases $purchases")
            }
            .subscribeOn(Schedulers.computation())
            .subscribe()
    }

    /**
     * Mark purchases as acknowledged in history
     */
    internal fun consumePurchases(purchases: List<PurchaseInfo>) {
        //mark history purchase as acknowledge
        purchases.forEach { it.acknowledge() }

        // The flags reach storage only if the given objects are the same instances held in the
        // current history set, because the set itself is not changed here.
        val history = historySubject.blockingFirst()
        setHistory(history).subscribeOn(Schedulers.computation()).subscribe()
    }


    /**
     * These keys name the stored data; changing them leaves previously saved values unread.
     */
    private object Names {
        const val PREFERENCES_NAME = "jK72NxXfzQJD3NNR"
        const val PURCHASES = "HwS19UnvPMNUvqtF"
        const val PURCHASES_HISTORY = "CwdA49LYqH8sR8kS"
    }
}
