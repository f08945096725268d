/*
 * A ranked item that is always terminal, so it sorts before non-terminal items of the same level.
 */
package ranking

abstract class TerminalRank : RankedItem() {
    override val isTerminal = true
}
