package standin

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** A device with Google Play services (Robolectric has none): it is available and gives an advertising id. */
@Implements(GoogleApiAvailabilityLight::class)
class PlayServicesOnDevice {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

@Implements(AdvertisingIdClient::class)
class AdvertisingIdOnDevice {
    companion object {
        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context) = AdvertisingIdClient.Info("00000000-0000-4000-8000-000000000001", false)
    }
}
