/*
 * Pairs the onboarding steps already shown with the number of days completed.
 */
package premium

data class DaysProgress(val shown: List<OnboardingStep>, val done: Int)
