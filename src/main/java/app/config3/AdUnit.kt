package app.config3

/**
 * One MAX ad unit id and the channel it was chosen from (the main unit or the switched-to second).
 */
data class AdUnit(
    val id: String,
    val channel: Channel2,
) {
    fun value(): String = id
}
