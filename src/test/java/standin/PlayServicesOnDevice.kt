package standin

import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.apache.commons.io.FileUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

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

/**
 * Runs [test] with the stand-in server up (serving [data]) and the device online and up for more than the SDK's 10 s
 * between config requests (Robolectric's clock starts near 0), so a device with Play services asks the server for its
 * config.
 */
fun <T> withConfigServer(data: Path = Paths.get("stubs/standin/data"), test: (StandInServer) -> T): T {
    val server = StandInServer.start(data, Files.createTempDirectory("received"))
    try {
        setDeviceOnline(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        return test(server)
    } finally {
        server.stop()
    }
}

/** The stand-in's data, with the consent server answering this device that consent applies (EU). */
fun standInDataInTheEu(): Path = Files.createTempDirectory("standin-eu").also {
    FileUtils.copyDirectory(File("stubs/standin/data"), it.toFile())
    val applies = it.resolve("consent.vendor.example/api/v2/applies.headers")
    Files.writeString(applies, Files.readString(applies).replace("X-Easy-Applies: 0", "X-Easy-Applies: 1"))
}
