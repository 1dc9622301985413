/*
 * Takes each playback state event, stores its stream id on the fragment and has the adapter mark
 * that station as playing.
 */
package app.fragment.callbacks

import app.main2.MediaStateEvent
import ru.talnefen.radio.ui.fragments.FavoritesFragment

/** Collector for playback state updates */
class FavoriteIdCollector(private val fragment: FavoritesFragment) {
    suspend operator fun invoke(state: MediaStateEvent) {
        val currentStationId = state.state.streamId
        fragment.mediaStreamId = currentStationId
        fragment.stationAdapter.setPlayingState(currentStationId)
    }
}
