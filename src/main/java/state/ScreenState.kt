package state

/**
 * The start screen's state as MainViewModel and the start-up jobs name it: the same values as
 * [model.SplashState] (the splash is held while it is not FINISHED).
 */
typealias ScreenState = model.SplashState
