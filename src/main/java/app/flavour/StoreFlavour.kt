package app.flavour

/**
 * The store build the app was made for; RadioApp stores its ordinal as `flavour`. The entry names
 * are the values RadioApp passes to valueOf, so they keep their lower case.
 */
enum class StoreFlavour {
    global
}
