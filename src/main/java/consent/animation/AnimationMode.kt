/*
 * Kinds of fragment transition that AnimationsHelper maps to animation resources.
 */
package consent.animation

enum class AnimationMode {
    SLIDE_FROM_RIGHT,
    SLIDE_FROM_BOTTOM,
    FADE,
    DEFAULT
}
