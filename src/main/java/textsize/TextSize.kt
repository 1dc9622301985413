package textsize

/**
 * The settings screen's three text sizes; [factor] is what is stored under
 * `shared_text_size_factor` and scales every fragment's text (BaseFragment2 resets stored
 * factors above 1.2 to 1.0, so XLARGE is the largest it keeps).
 */
enum class TextSize(val factor: Float) {
    NORMAL(1.0f),
    LARGE(1.1f),
    XLARGE(1.2f)
}
