package paywall

/**
 * Where the paywall was opened from, as the purchase-click event reports it ([value]). The
 * backend's spelling is not in the app's code: [value] is the entry's name in lower case.
 */
enum class PaywallSource {
    PAYWALL_LAUNCH,
    PAYWALL_REPEATED,
    PAYWALL_WEEKLY,
    ALARM,
    TIMER,
    DARK_THEME,
    WHAT_SONG,
    PREMIUM_STATION,
    MESSAGE,
    FALLBACK;

    val value: String get() = name.lowercase()
}
