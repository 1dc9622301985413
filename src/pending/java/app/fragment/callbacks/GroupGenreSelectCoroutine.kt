/*
 * Copies the playing state from a media event into stationIndex and the station adapter.
 */
package app.fragment.callbacks

import app.main2.MediaStateEvent
import ru.talnefen.radio.ui.fragments.GroupFragment

internal suspend fun GroupFragment.groupGenreSelectCoroutine(event: MediaStateEvent) {
    val playingState = event.state.playingState
    stationIndex = playingState
    stationAdapter.setPlayingState(playingState)
}
