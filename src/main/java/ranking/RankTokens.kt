/*
 * Exposes a Gson TypeToken that describes the TerminalRank type for reflection.
 */
package ranking

import com.google.gson.reflect.TypeToken

object RankTokens {
    /**
     * typeToken of [TerminalRank].
     */
    @JvmStatic
    val typeToken = object : TypeToken<TerminalRank>() {}
}
