package app.fragment.callbacks

/** A screen that keeps its own top padding: [BaseFragment2] adds no status-bar inset to it. */
interface NoInsetFragment
