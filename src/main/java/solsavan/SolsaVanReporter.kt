package solsavan

/**
 * Tool to report battery consumption to the analytics.
 */
interface SolsaVanReporter {

    /**
     * Report battery consumption data.
     */
    fun report(data: SolsaVanInterval)

}
