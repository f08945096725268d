/*
 * Gson-mapped testing switch whose single Int flag stays null when the "enabled" key is absent.
 */
package ads.interstitial2

import com.google.gson.annotations.SerializedName

data class TestingConfigDto(
    @SerializedName("enabled")
    val isEnabled: Int? = null
)
