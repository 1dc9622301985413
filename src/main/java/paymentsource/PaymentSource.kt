package paymentsource

/** Where a card payment was started from, as the payment backend records it ([value]). */
enum class PaymentSource(val value: String) {
    PAYWALL_LAUNCH("paywall_launch"),
    PAYWALL_REPEATED("paywall_repeated"),
    PAYWALL_WEEKLY("paywall_weekly"),
    ALARM("alarm"),
    TIMER("timer"),
    DARK_THEME("dark_theme"),
    WHAT_SONG("what_song"),
    PREMIUM_STATION("premium_station"),
    MESSAGE("message"),
    FALLBACK("fallback"),
}
