package consent.vendorlist2

import android.annotation.SuppressLint
import com.lorrafen.consent2.agreement.gdpr.vendorlist.DataCategoryData
import com.lorrafen.consent2.agreement.gdpr.vendorlist.PurposeData
import consent.ConsentModule
import consent.vendorlist.PurposeKind
import consent.vendorlist.StackData
import consent.vendorlist.VendorData
import consent.vendorlist.VendorList
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Vendors and stacks that fail validation are dropped one by one, but any failure while mapping
 * purposes, features, data categories or the list header is not caught here and fails the whole
 * list.
 */
internal class VendorListMapper(
    private val logErrors: Boolean = false
) {

    private fun mapDataCategories(input: Map<String, VendorListDto.DataCategoryDto>?): Map<Int, DataCategoryData> {
        if (input == null) return emptyMap()

        // Ids come from each entry, not from the map keys; if two entries share an id, associateBy
        // keeps the later one.
        return input.values.map(::toDataCategory).associateBy { it.id }
    }

    private fun toDataCategory(input: VendorListDto.DataCategoryDto): DataCategoryData {
        val categoryId = input.id.requireNotNull { "DataCategory id must not be null, purpose=$input" }
        val name = input.name.requireNotNullOrEmpty { "DataCategory name must not be empty, purpose=$input" }
        return DataCategoryData(
            id = categoryId,
            name = name
        )
    }

    @SuppressLint("SimpleDateFormat")
    private fun parseDate(date: String): Long {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // cannot be shared across threads.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        // The trailing 'Z' is matched as a literal, so without this zone the time would be read in
        // the device's default zone.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // A string that does not match the pattern throws here; inside toVendor, that drops the
        // vendor.
        return sdf.parse(date).time
    }

    private fun toPurpose(purposeType: PurposeKind, purposeDto: VendorListDto.PurposeDto): PurposeData {
        val purposeId = purposeDto.id.requireNotNull { "Purpose id must not be null, purpose=$purposeDto" }
        val name = purposeDto.name.requireNotNullOrEmpty { "Purpose name must not be empty, purpose=$purposeDto" }
        val description =
            purposeDto.description.requireNotNullOrEmpty { "Purpose description must not be empty, purpose=$purposeDto" }
        val illustrations =
            purposeDto.illustrations.requireNotNull { "Purpose illustrations must not be empty, purpose=$purposeDto" }

        return PurposeData(
            purposeType = purposeType,
            purposeId = purposeId,
            name = name,
            description = description,
            illustrations = illustrations
        )
    }

    private fun mapPurposes(
        purposeType: PurposeKind,
        input: Map<String, VendorListDto.PurposeDto>?
    ): Map<Int, PurposeData> {
        if (input == null) return emptyMap()

        // The same duplicate rule applies here: the later entry with a given id wins.
        return input.values.map { toPurpose(purposeType, it) }.associateBy { it.purposeId }
    }

    private fun toStack(stackDto: VendorListDto.StackDto, purposes: Map<Int, PurposeData>): StackData? =
        try {
            val stackId = stackDto.id.requireNotNull { "Stack id must not be null, stack=$stackDto" }
            val name = stackDto.name.requireNotNullOrEmpty { "Stack name must not be empty, stack=$stackDto" }
            val description =
                stackDto.description.requireNotNullOrEmpty { "Stack description must not be empty, stack=$stackDto" }
            // A stack with no purpose ids is kept, with an empty purpose list.
            val purposeIds = stackDto.purposeIds ?: emptyList()

            // Stacks resolve ids only against regular purposes, so one unknown id drops the whole
            // stack.
            val purposesMapped = purposeIds.map { id ->
                purposes[id]
                    ?: throw IllegalArgumentException("Stack purpose id is missing, id=$id, vendor=$stackDto")
            }

            StackData(
                id = stackId,
                name = name,
                description = description,
                purposes = purposesMapped
            )
        } catch (throwable: Throwable) {
            // The stack is skipped whether or not the failure is logged.
            if (logErrors) {
                val message = "[VendorList] mapping failed, stack skipped, " +
                    "stackId=${stackDto.id}, error=${throwable.message}"
                ConsentModule.instance.logWarning(message)
            }
            null
        }

    private fun toVendor(
        vendorDto: VendorListDto.VendorDto,
        purposes: Map<Int, PurposeData>,
        specialPurposes: Map<Int, PurposeData>,
        features: Map<Int, PurposeData>,
        dataCategories: Map<Int, DataCategoryData>
    ): VendorData? =
        try {
            val purposeIds = vendorDto.purposeIds ?: emptyList()
            val legIntPurposes = vendorDto.legIntPurposes ?: emptyList()
            val flexPurposeIds = vendorDto.flexiblePurposeIds ?: emptyList()
            val specialPurposeIds = vendorDto.specialPurposeIds ?: emptyList()
            val featureIds = vendorDto.featureIds ?: emptyList()
            val dataCategoryIds = vendorDto.dataDeclaration ?: emptyList()

            // A purpose may be declared either as consent-based or as legitimate interest, never both
            val purposeIdsIntersection = purposeIds intersect legIntPurposes
            // Any overlap drops the vendor instead of choosing one legal basis.
            if (purposeIdsIntersection.isNotEmpty()) {
                throw IllegalArgumentException(
                    "Purpose ID must not be present in both purposes and legitimate interest purposes, vendor=$vendorDto"
                )
            }

            // Each id list is resolved against its own map; one unknown id in any list drops the
            // vendor.
            val purposesMapped = purposeIds.map { id -> purposes[id]
                ?: throw IllegalArgumentException("Vendor purpose id is missing, id=$id, vendor=$vendorDto") }
            val liPurposesMapped = legIntPurposes.map { id -> purposes[id]
                ?: throw IllegalArgumentException("Vendor legitimate interest purpose id is missing, id=$id, vendor=$vendorDto") }
            val flexPurposesMapped = flexPurposeIds.map { id -> purposes[id]
                ?: throw IllegalArgumentException("Vendor flexible purpose id is missing, id=$id, vendor=$vendorDto") }
            val specialPurposesMapped = specialPurposeIds.map { id -> specialPurposes[id]
                ?: throw IllegalArgumentException("Vendor special purpose id is missing, id=$id, vendor=$vendorDto") }
            val featuresMapped = featureIds.map { id -> features[id]
                ?: throw IllegalArgumentException("Vendor feature id is missing, id=$id, vendor=$vendorDto") }
            val dataCategoriesMapped = dataCategoryIds.map { id -> dataCategories[id]
                ?: throw IllegalArgumentException("Vendor data category id is missing, id=$id, vendor=$vendorDto") }

            // Only the first urls entry is read. With no entries, the required policy url check
            // below fails and the vendor is dropped.
            val urls = vendorDto.urls?.firstOrNull()

            VendorData(
                id = vendorDto.id.requireNotNull { "Vendor id must not be null, vendor=$vendorDto" },
                name = vendorDto.name.requireNotNullOrEmpty { "Vendor name must not be empty, vendor=$vendorDto" },
                purposes = purposesMapped,
                specialPurposes = specialPurposesMapped,
                features = featuresMapped,
                legIntPurposes = liPurposesMapped,
                flexiblePurposes = flexPurposesMapped,
                dataCategories = dataCategoriesMapped,
                storageRetention = vendorDto.dataRetention?.stdRetention,
                policyUrl = urls?.privacy.requireNotNullOrEmpty { "Vendor policy url must not be empty, vendor=$vendorDto" },
                legIntClaimUrl = urls?.legIntClaim ?: "",
                deletedTimestamp = vendorDto.deletedDate?.let(::parseDate)
            )
        } catch (throwable: Throwable) {
            if (logErrors) {
                val message = "[VendorList] mapping failed, vendor skipped, " +
                    "vendorId=${vendorDto.id}, error=${throwable.message}"
                ConsentModule.instance.logWarning(message)
            }
            null
        }

    fun toVendorList(language: String, dto: VendorListDto): VendorList {
        // These maps are built before vendors and stacks because both resolve their ids against
        // them.
        val purposesMapped = mapPurposes(PurposeKind.PURPOSE, dto.purposes)
        val specialPurposesMapped = mapPurposes(PurposeKind.SPECIAL_PURPOSE, dto.specialPurposes)
        val featuresMapped = mapPurposes(PurposeKind.FEATURE, dto.features)
        val dataCategoriesMapped = mapDataCategories(dto.dataCategories)

        val specVersion = dto.vendorListSpecificationVersion
            .requireNotNull { "Vendor list specification must not be null" }
        val vendorListVersion = dto.vendorListVersion
            .requireNotNull { "Vendor list version must not be null" }
        // An empty language is rejected as well as a missing one.
        val vendorListLanguage = language.requireNotNullOrEmpty { "Vendor list language must not be null" }

        // A vendor that fails mapping is left out, so this list can be shorter than the input map.
        val vendors =
            dto.vendors?.values?.mapNotNull {
                toVendor(
                    it,
                    purposesMapped,
                    specialPurposesMapped,
                    featuresMapped,
                    dataCategoriesMapped
                )
            } ?: emptyList()

        val stacks =
            dto.stacks?.values?.mapNotNull {
                toStack(it, purposesMapped)
            } ?: emptyList()

        return VendorList(
            specificationVersion = specVersion,
            version = vendorListVersion,
            language = vendorListLanguage,
            purposes = purposesMapped.values.toList(),
            specialPurposes = specialPurposesMapped.values.toList(),
            features = featuresMapped.values.toList(),
            stacks = stacks,
            vendors = vendors
        )
    }

}
