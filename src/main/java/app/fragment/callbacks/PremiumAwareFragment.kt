package app.fragment.callbacks

/**
 * A screen that knows whether the user holds premium: the screens' base fragment, whose flag
 * (named `initialized` in [BaseFragment2]) is set from the premium state (ResponseHandler kind 3,
 * the premium check before a premium station opens).
 */
typealias PremiumAwareFragment = BaseFragment2

/** True while the user holds premium. */
val PremiumAwareFragment.hasPremium: Boolean
    get() = initialized
