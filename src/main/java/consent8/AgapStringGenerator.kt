package consent8

/**
 * Turns a partner consent map into an agap string stamped with the format version.
 */
internal interface AgapStringGenerator {

    /**
     * Agap string version
     */
    val version: Int

    /**
     * Generates agap string
     */
    fun serialize(consentMap: Map<Int, Boolean>): String
}
