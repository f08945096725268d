package app.sync

import android.content.Context
import app.consent.util.ConsentUrls
import bom.BuildConfig as BomVersion
import consent.ConsentModule
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import network.ConnectionApi
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * HTTP implementation of the AppliesClient interface.
 *
 * This class retrieves region and privacy configuration data from the server.
 * It determines the application's region (EU, US-CA, OTHER or UNKNOWN)
 * as well as related configuration such as EasyPrivacy and GDPR settings.
 *
 * The client handles:
 * - Making HTTP requests to the consent URL
 * - Processing success/error responses
 * - Parsing server responses into AppliesData objects
 * - Logging request errors
 *
 * @property context Android Context used to resolve the consent URL
 * @property connectionManager API for managing network connections and HTTP clients
 */
class AppliesHttpClient(
    private val context: Context,
    private val connectionManager: ConnectionApi,
) : AppliesClient {
    /**
     * Builds the URL endpoint for the Applies API.
     *
     * @return HttpUrl for the Applies endpoint
     */
    private fun buildAppliesUrl(): HttpUrl {
        // toHttpUrl throws IllegalArgumentException if the result is not a valid http or https
        // URL. The call sits inside runCatching, so it reaches the emitter as an error.
        return "${ConsentUrls.getConsentUrl(context)}/api/v2/applies".toHttpUrl()
    }

    /**
     * Creates and executes an HTTP request to retrieve region and privacy configuration data.
     *
     * This method:
     * 1. Verifies network connectivity
     * 2. Creates a properly configured OkHttp request with necessary headers
     * 3. Executes the request
     * 4. Passes the response to the provided emitter
     * 5. Handles any errors that occur during the process
     *
     * Headers included in the request:
     * - X-Easy-Eaid: Application ID
     * - X-Easy-E-Privacy: Current EasyPrivacy version
     * - X-Easy-E-Privacy-Style: Current EasyPrivacy style
     * - X-Easy-Module-Ver: BOM version
     *
     * @param easyAppId Application identifier
     * @param currentEasyPrivacyVersion Current EasyPrivacy version
     * @param easyPrivacyStyle Current EasyPrivacy style
     * @param emitter Emitter receiving the response or the error
     */
    private fun fetchApplies(
        easyAppId: String,
        currentEasyPrivacyVersion: Int,
        easyPrivacyStyle: EasyPrivacyStyle,
        emitter: SingleEmitter<Response>
    ) {
            // When offline, fails at once without attempting a call. The error is logged in
            // doOnError and reaches the provider's onError.
            if (connectionManager.isNetworkAvailable()) {
                runCatching {
                    val call = connectionManager.httpClient.newCall(
                        Request.Builder()
                            .url(buildAppliesUrl())
                            .header("X-Easy-Eaid", easyAppId)
                            .header("X-Easy-E-Privacy", currentEasyPrivacyVersion.toString())
                            .header(
                                "X-Easy-E-Privacy-Style",
                                easyPrivacyStyle.code.toString()
                            )
                            .header("X-Easy-Module-Ver", BomVersion.BOM_VERSION)
                            .get()
                            .build()
                    )

                    // execute blocks, which is why requestApplies subscribes on the io scheduler.
                    // Non-2xx responses are not turned into errors here; they go to the map step.
                    emitter.setCancellable { call.cancel() }
                    val response = call.execute()
                    if (emitter.isDisposed) response.close() else emitter.onSuccess(response)
                }.onFailure {
                    // Catches IOException from execute as well as URL and header building
                    // failures.
                    emitter.tryOnError(it)
                }
            } else {
                emitter.onError(Exception("Network not available"))
            }
    }

    /**
     * Requests region and privacy configuration data from the server.
     *
     * @param easyAppId Application identifier
     * @param currentEasyPrivacyVersion Current EasyPrivacy version
     * @param easyPrivacyStyle Current EasyPrivacy style
     * @return Single that emits AppliesData when successful or error on failure
     */
    override fun requestApplies(easyAppId: String, currentEasyPrivacyVersion: Int, easyPrivacyStyle: EasyPrivacyStyle): Single<AppliesData> {
        // Single.create defers the call, so each subscription sends a new request.
        return Single.create<Response> {
            fetchApplies(easyAppId, currentEasyPrivacyVersion, easyPrivacyStyle, it)
        }.map {
            // use closes the response after the headers are read, even when parsing throws.
            it.use {
                // Applies and vendor-list headers are required. A missing header throws
                // NullPointerException, a non-numeric one NumberFormatException, and either fails
                // the Single. An unknown region maps to UNKNOWN, a missing privacy version to 1,
                // and a missing or unknown style to NOTIFICATION.
                AppliesData(
                    region = RegionCode.fromCode(it.header("X-Easy-Applies")!!.toInt()),
                    gdprVendorListVersion = it.header("X-Easy-Vendor-List-Version")!!.toInt(),
                    easyPrivacyVersion = it.header("X-Easy-E-Privacy")?.toInt() ?: 1,
                    easyPrivacyStyle = EasyPrivacyStyle.fromCode(it.header("X-Easy-E-Privacy-Style")?.toInt())
                )
            }
        }.doOnError {
            ConsentModule.instance.logSevere("Error on load region request: ${it.message}")
        }.subscribeOn(Schedulers.io())
    }
}
