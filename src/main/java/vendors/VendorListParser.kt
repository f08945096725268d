/*
 * Converts a stream of partner data into a list of AgapPartner entries.
 */
package vendors

import java.io.InputStream

internal interface VendorListParser {
    fun parse(inputStream: InputStream): List<AgapPartner>
}
