package navigation

/** A paywall: a screen that sells premium. */
interface PaywallScreen
