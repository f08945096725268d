/*
 * Extension helpers that read connection state from ConnectivityManager, using NetworkCapabilities
 * on Android R and later and the older NetworkInfo API below it.
 */
package network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import app.network2.ConnectionInfo

internal fun ConnectivityManager.getNetworkType(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getTransportName(this.getNetworkCapabilities(this.activeNetwork))
    } else {
        // Below R the legacy type name is used as-is, or "none" when there is no active network.
        @Suppress("DEPRECATION")
        this.activeNetworkInfo?.typeName ?: "none"
    }
}

internal fun ConnectivityManager.isNetworkAvailable(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Available only when the active network has both INTERNET and VALIDATED capabilities; no
        // active network or no capabilities gives false.
        this.getNetworkCapabilities(this.activeNetwork)?.hasInternetCapability() ?: false
    } else {
        @Suppress("DEPRECATION")
        val activeNetworkInfo = this.activeNetworkInfo
        (activeNetworkInfo != null && activeNetworkInfo.isConnected)
    }
}

@RequiresApi(Build.VERSION_CODES.R)
internal fun NetworkCapabilities.hasInternetCapability() =
    hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            && hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

@RequiresApi(Build.VERSION_CODES.R)
internal fun toNetworkInfo(capabilities: NetworkCapabilities?): ConnectionInfo {
    // Null capabilities yield an unavailable ConnectionInfo with type "none".
    return if (capabilities != null) {
        ConnectionInfo(capabilities.hasInternetCapability(), getTransportName(capabilities))
    } else {
        ConnectionInfo(false, "none")
    }
}

@RequiresApi(Build.VERSION_CODES.R)
internal fun getTransportName(capabilities: NetworkCapabilities?): String {
    // The first matching transport in this order wins, e.g. Wi-Fi plus cellular gives "wifi"; no
    // match or null gives "none".
    val networkName = when {
        capabilities == null -> null
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "bluetooth"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> "other"
        else -> null
    } ?: "none"

    // A VPN transport adds a suffix to the base name: VPN over Wi-Fi gives "wifi_vpn", VPN alone
    // gives "other_vpn".
    return when {
        capabilities == null -> networkName
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "${networkName}_vpn"
        else -> networkName
    }
}
