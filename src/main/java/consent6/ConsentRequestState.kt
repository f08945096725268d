/*
 * Names the consent request outcomes: show one of two consent dialogs, or finish.
 */
package consent6

enum class ConsentRequestState {
    SHOW_EASY_CONSENT,
    SHOW_ADS_CONSENT,
    FINISH
}
