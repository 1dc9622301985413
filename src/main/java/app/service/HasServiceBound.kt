package app.service

/** A service that knows whether a screen is bound to it; an unbound one lets a swipe dismiss its notification. */
interface HasServiceBound {
    val isServiceBound: Boolean
}
