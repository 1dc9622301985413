package image.loader

/**
 * Which corners [RoundedTransformation] rounds. [CIRCLE] instead crops the centred square to a
 * circle; [ALL], having no branch of its own, falls to the default and rounds all four corners.
 */
enum class CornerType {
    ALL,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    BOTTOM_AND_RIGHT,
    LEFT_AND_BOTTOM,
    TOP_AND_RIGHT,
    TOP_AND_LEFT,
    TOP_LEFT_AND_BOTTOM_RIGHT,
    TOP_RIGHT_AND_BOTTOM_LEFT,
    CIRCLE
}
