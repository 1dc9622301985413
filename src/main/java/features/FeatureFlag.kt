package features

/** Settings-screen sections that remote config switches on; each is keyed by its name. */
enum class FeatureFlag { CustomSub, DisplaySuggestRRApp }
