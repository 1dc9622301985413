package features

/** Settings-screen sections and screen details (the card screens' device id) that remote config switches on; each is keyed by its name. */
enum class FeatureFlag { CustomSub, DisplaySuggestRRApp, DisplayAndroidId }
