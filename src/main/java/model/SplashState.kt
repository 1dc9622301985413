package model

/** The splash screen: not shown yet, showing, or done (the first screen may draw). */
enum class SplashState { NONE, VISIBLE, FINISHED }
