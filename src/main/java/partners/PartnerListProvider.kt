/*
 * Reads the consentable AdNetwork enum constants through reflection once, at construction, and
 * splits them into IAB partners and boolean partners. It compares the enum's static VERSION with
 * the stored version, saves a higher one and reports the outcome through a MaybeSubject that
 * observeUpdates exposes. Any reflection or cast failure is logged, and the lists keep whatever
 * was added before it.
 */
package partners

import com.lorrafen.ads.AdNetwork
import consent.ConsentModule
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.MaybeSubject

class PartnerListProvider(
    private val settings: AdsSettings
) : PartnerListSource {

    /**
     * A MaybeSubject keeps its terminal signal, so late subscribers still get the outcome; if init
     * throws before the version check, it never terminates.
     */
    private val updateSubject = MaybeSubject.create<Unit>()

    override val boolPartners: MutableList<AdsBoolPartnerData> = ArrayList()
    override val iabPartners: MutableList<AdsIabPartnerData> = ArrayList()

    init {
        runCatching {
            //Read all fields and methods via reflection
            val field = AdNetwork::class.java.getField("VERSION")
            val isConsentable = AdNetwork::class.java.getMethod("isConsentable")
            val isIabPartner = AdNetwork::class.java.getMethod("isIabPartner")
            val getName = AdNetwork::class.java.getMethod("getValue")
            val getOldNames = AdNetwork::class.java.getMethod("getOldValues")
            val getTitleResId = AdNetwork::class.java.getMethod("getTitleResId")
            val getDescriptionResId = AdNetwork::class.java.getMethod("getDescriptionResId")
            val getPrivacyPolicyUrl = AdNetwork::class.java.getMethod("getPrivacyPolicyUrl")
            val getIabVendorId = AdNetwork::class.java.getMethod("getIabVendorId")

            //Filter consent enabled networks
            val adNetworkList = AdNetwork::class.java.enumConstants
                .filterTo(mutableListOf()) { item ->
                    isConsentable.invoke(item) as Boolean
                }

            // Networks reporting isIabPartner go only to iabPartners with their vendor id; all
            // others become boolean partners with title, description and policy data.
            for (adNetwork in adNetworkList) {
                if (isIabPartner.invoke(adNetwork) as Boolean) {
                    iabPartners.add(
                        AdsIabPartnerData(
                            getName.invoke(adNetwork) as String,
                            getIabVendorId.invoke(adNetwork) as Int
                        )
                    )
                } else {
                    boolPartners.add(
                        AdsBoolPartnerData(
                            getName.invoke(adNetwork) as String,
                            getOldNames.invoke(adNetwork) as Set<String>,
                            getTitleResId.invoke(adNetwork) as Int,
                            getDescriptionResId.invoke(adNetwork) as Int,
                            getPrivacyPolicyUrl.invoke(adNetwork) as String,
                        )
                    )
                }
            }

            //Check ads partner list version
            val extractedPartnerVersion = field.getInt(null)
            val partnerVersion = settings.adsPartnerListVersion.get()
            // Example: stored 3 and extracted 4 saves 4 and then emits success, while an extracted
            // 3 or lower completes empty and leaves the stored value as it is.
            if (extractedPartnerVersion > partnerVersion) {
                settings.adsPartnerListVersion.set(extractedPartnerVersion)
                updateSubject.onSuccess(Unit)
            } else {
                updateSubject.onComplete()
            }

            ConsentModule.instance.logConfig(
                "Ads partner list info extracted, " +
                        "version=$extractedPartnerVersion, " +
                        "bool partners count=${boolPartners.size}, " +
                        "iab partners count=${iabPartners.size}, "
            )
        }.onFailure {
            // Only the message is logged, and partners added before the failure stay in the lists.
            ConsentModule.instance.logSevere("Can't extract ads partner list info: ${it.message}")
        }
    }

    override fun observeUpdates(): Maybe<Unit> = updateSubject
}
