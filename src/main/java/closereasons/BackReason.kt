package closereasons

/** Why a paywall was left; handed to the "premium for 3 days" offer that may open next. */
enum class BackReason { Back }
