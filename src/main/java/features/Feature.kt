package features

/** Parts of the app that remote config can switch off; each is keyed by its name. */
enum class Feature { SendMessages, PREMIUM_AFTER_3_DAYS }
