package network

import analytics.ets.EtsTrackerModule
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each events request with the status it got back. */
internal class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        EtsTrackerModule.logFine("${request.method} ${request.url} -> ${response.code}")
        return response
    }
}
