package core

/**
 * The favourites screen as the station list sees it: StationAdapter holds it (playbackState) while
 * that screen shows the list, so a drag moves and persists the favourites' order, and the screen
 * handles its own back.
 */
interface FavoritesListener {
    fun onBackClicked()
}
