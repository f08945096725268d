/*
 * Gson-mapped base campaign with a type, an id, a package name, click and impression URLs, and
 * start, interval and count numbers. Every field is nullable and defaults to null, and promoType
 * is private. The class is open so subtypes such as PlayableCampaign can add fields.
 */
package bratazo

import com.google.gson.annotations.SerializedName

open class PromoCampaign {

    @SerializedName("promo_type")
    private val promoType: String? = null

    @SerializedName("promo_id")
    val promoId: String? = null

    @SerializedName("s_start")
    val start: Int? = null

    @SerializedName("s_interval")
    val interval: Int? = null

    @SerializedName("s_count")
    val count: Int? = null

    @SerializedName("app_package_name")
    val appPackageName: String? = null

    @SerializedName("click_url")
    val clickUrl: String? = null

    @SerializedName("impression_url")
    val impressionUrl: String? = null
}
