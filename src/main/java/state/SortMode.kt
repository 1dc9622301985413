package state

/**
 * Which list the current station was picked from; next/previous move within it. The ordinal
 * travels in intents and bundles (`key_station_from_type`) and MainViewModel.loadStationList
 * switches on it, so the order is fixed: the genre, search results, favourites, history, and the
 * filtered stations of a genre.
 */
enum class SortMode { NONE, SEARCH, FAVOURITE, PREVIOUS, GROUP }
