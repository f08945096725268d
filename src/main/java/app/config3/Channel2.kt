/*
 * Two channel values, each carrying a lowercase text label.
 */
package app.config3

enum class Channel2(val label: String) {
    MAIN("main"),
    SECOND("second");
}
