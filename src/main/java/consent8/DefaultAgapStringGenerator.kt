/*
 * Serializes a partner consent map as the version, a tilde, then the accepted partner ids joined
 * by dots in map iteration order, and logs the result.
 */
package consent8

import consent.ConsentModule

internal class DefaultAgapStringGenerator : AgapStringGenerator {

    override val version: Int = 1

    override fun serialize(consentMap: Map<Int, Boolean>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(version)
        stringBuilder.append('~')

        consentMap.forEach { (id, accepted) ->
            if (accepted) {
                stringBuilder.append(id)
                stringBuilder.append('.')
            }
        }

        // {3: true, 7: false, 9: true} gives "1~3.9"; with no accepted ids the string ends in '~'
        // and stays "1~".
        if (stringBuilder.last() == '.') {
            // drop the separator after the last accepted partner id
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }

        val agapString =  stringBuilder.toString()
        ConsentModule.instance.logFine("[AgapConsent] generated string = $agapString")

        return agapString
    }

    companion object AgapStringGeneratorCompanion
}
