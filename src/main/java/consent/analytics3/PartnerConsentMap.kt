/*
 * Presents a mutable partner-to-consent map as a read-only Map, alongside a second copy of consent
 * and a flag for manual edits. Bulk updates from a list write both maps until putConsent marks a
 * manual change. After that, bulk updates can only keep or revoke consent the copy already grants,
 * until the flag is reset.
 */
package consent.analytics3

class PartnerConsentMap<IdType : Any, ListType>(
    private val boolPartnersConsent: MutableMap<IdType, Boolean>
) : Map<IdType, Boolean> {


    /**
     * Set only by putConsent; cleared by clear, or by updateFromList when resetChanged is true.
     */
    private var changed = false
    /**
     * Snapshot taken at construction; later kept in step only by putConsent and the unflagged
     * branch of updateFromList.
     */
    private val consentCopy = HashMap(boolPartnersConsent)

    fun clear() {
        changed = false
        consentCopy.clear()
        boolPartnersConsent.clear()
    }

    override fun containsValue(value: Boolean): Boolean {
        return boolPartnersConsent.containsValue(value)
    }

    override val entries: Set<Map.Entry<IdType, Boolean>>
        get() = boolPartnersConsent.entries

    fun updateFromList(
        boolPartnerList: List<ListType>,
        getIdFunction: ((ListType) -> IdType),
        consent: Boolean,
        resetChanged: Boolean
    ) {
        if (resetChanged) {
            changed = false
        }

        // Example: with the flag set and consent true, an id whose copy holds false ends false,
        // and an id missing from the copy also ends false; the copy itself is not written here.
        if (!changed) {
            boolPartnerList.forEach {
                consentCopy[getIdFunction(it)] = consent
                boolPartnersConsent[getIdFunction(it)] = consent
            }
        } else {
            // After a manual change, a partner keeps consent only if it was also granted in the stored copy
            boolPartnerList.forEach {
                boolPartnersConsent[getIdFunction(it)] =
                    consent && consentCopy[getIdFunction(it)] ?: false
            }
        }
    }

    override val keys: Set<IdType>
        get() = boolPartnersConsent.keys

    fun putConsent(key: IdType, consent: Boolean) {

        consentCopy[key] = consent
        boolPartnersConsent[key] = consent
        changed = true
    }

    override val size: Int
        get() = boolPartnersConsent.size

    override val values: Collection<Boolean>
        get() = boolPartnersConsent.values


    override fun get(key: IdType): Boolean? {
        return boolPartnersConsent[key]
    }

    override fun containsKey(key: IdType): Boolean {
        return boolPartnersConsent.containsKey(key)
    }

    override fun isEmpty(): Boolean {
        return boolPartnersConsent.isEmpty()
    }

}
