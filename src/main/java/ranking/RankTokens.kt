package ranking

import tokens.TypeTokens

object RankTokens {
    /**
     * typeToken of [TerminalRank].
     */
    @JvmStatic
    val typeToken = object : TypeTokens.Token<TerminalRank>() {}
}
