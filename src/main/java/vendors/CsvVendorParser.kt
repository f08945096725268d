/*
 * Reads semicolon-separated partner rows from a stream into AgapPartner objects, closes the stream
 * afterwards and skips rows without a policy URL.
 */
package vendors

import org.apache.commons.csv.CSVFormat
import org.apache.commons.csv.CSVRecord
import java.io.InputStream
import java.io.InputStreamReader

internal class CsvVendorParser : VendorListParser {

    private val headers = arrayOf("provider_id", "provider_name", "policy_url")

    override fun parse(inputStream: InputStream): List<AgapPartner> {
        inputStream.use {
            // Column names are fixed here, and the file's own first row is skipped as a header.
            val format = CSVFormat.Builder.create()
                    .setHeader(*headers)
                    .setSkipHeaderRecord(true)
                    .setDelimiter(";")
                    .build()

            val parser = format.parse(InputStreamReader(it))
            return parser.mapNotNull { csvRecord -> parseRecord(csvRecord) }
        }
    }

    private fun parseRecord(csvRecord: CSVRecord): AgapPartner? {
        val policyUrl = csvRecord.get("policy_url")

        // Example: the row "7;Name;" has an empty policy_url and is left out.
        if (policyUrl.isNullOrEmpty()) {
            return null
        }

        // A non-numeric provider_id throws NumberFormatException, which aborts the whole parse.
        return AgapPartner(
                id = csvRecord.get("provider_id").toInt(),
                name = csvRecord.get("provider_name"),
                policyUrl = policyUrl
        )
    }
}
