package offset

/**
 * A linear creative's valid `skipoffset` attribute as written: a percent ("25%") or a time
 * ("00:00:05", fields read from the right).
 */
class SkipOffset(val value: String) {
    override fun toString(): String = "SkipOffset[$value]"
}
