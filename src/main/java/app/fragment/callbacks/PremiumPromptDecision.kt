package app.fragment.callbacks

/**
 * What [MainStartupFlow] does about premium when the home screen is ready. Order matters: the flow
 * dispatches on the ordinal (0 shows the premium offer or the onboarding paywall, 1 does nothing,
 * 2 releases the splash, counts the launch and may open the premium offer's onboarding).
 */
enum class PremiumPromptDecision {
    /** No premium yet, a prompt is needed and the start-up flow has not run in this process. */
    REQUIRED,
    HAS_PREMIUM_ALREADY,
    SKIP
}
