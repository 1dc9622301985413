package subscription

/** The subscription-repair screen's states: nothing asked yet, asking, none found, found. */
enum class SubscriptionState { NONE, REQUESTING, ERROR, SUCCESS }
