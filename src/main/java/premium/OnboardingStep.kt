package premium

/**
 * Screens and pushes of the 3-day premium offer; the keys of those already shown are kept in the
 * `shown_screens` preference set.
 */
enum class OnboardingStep(val key: String) {
    Onboard("onboard"),
    Day0("day_0"),
    Day1("day_1"),
    Day2("day_2"),
    Day3("day_3"),
    FailurePush("failure_push");

    companion object {
        /** The step stored under [key], or null for a key no step has. */
        @JvmStatic
        fun findByKey(key: String): OnboardingStep? = entries.firstOrNull { it.key == key }
    }
}
