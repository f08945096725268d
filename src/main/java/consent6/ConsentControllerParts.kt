package consent6

import android.content.Context
import app.consent.util.ConsentUrls
import io.reactivex.rxjava3.core.Completable
import java.io.IOException
import java.util.concurrent.TimeUnit
import network.ConnectionApi
import okhttp3.Request

/** Partner counts of the IAB vendor list and of the other (bool) ad networks. */
interface VendorListCounts {
    val iabPartnersCount: Int
    val boolPartnersCount: Int
}

/** A partner list's size (AGAP providers, analytics SDKs). */
interface PartnersCount {
    val partnersCount: Int
}

/** Whether GDPR applies to the user. */
interface GdprConfig {
    val isGdpr: Boolean
}

/** The user id the consent server knows the user by (the installation id). */
fun interface UserIdManager {
    fun getUserId(): String
}

/** Builds the requests that ask the consent server to delete the data it keeps about the user. */
class DataRequestManager(private val context: Context, private val connection: ConnectionApi) {
    fun createUserDataRequest() = UserDataRequest(context, connection)
}

/** DELETE {consent host}/api/v2/user_data for the authorized user; completes on a successful answer. */
class UserDataRequest internal constructor(private val context: Context, private val connection: ConnectionApi) {
    private var userId = ""
    private var timeoutMillis = TimeUnit.SECONDS.toMillis(30)

    fun authorize(userId: String) = apply { this.userId = userId }

    fun timeout(time: Long, unit: TimeUnit) = apply { timeoutMillis = unit.toMillis(time) }

    fun execute(): Completable = Completable.fromAction {
        val request = Request.Builder()
            .url("${ConsentUrls.getConsentUrl(context)}/api/v2/user_data")
            .header("X-Easy-Installation-Id", userId)
            .delete()
            .build()
        connection.httpClient.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("user data request failed: HTTP ${it.code}")
        }
    }.timeout(timeoutMillis, TimeUnit.MILLISECONDS)
}
