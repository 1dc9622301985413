package screens

/** A screen drawn over the whole window, under the system bars, which it colours itself. */
interface FullScreenDestination
