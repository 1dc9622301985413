package offers

/**
 * The user events the app reports, each with its `event_tags_id` on the backend and the [key] its
 * delivery is recorded under. The backend's numbering is not in the app's code: these ids are
 * this build's own.
 */
enum class OfferTag(val id: Int) {
    RETENTION_OPEN_OFFER(1),
    PREMIUM_OFFER_ACCEPTED(2),
    PREMIUM_OFFER_REFUSED(3),
    PAYWALL_PURCHASE_CLICK(4);

    val key: String get() = name.lowercase()
}
