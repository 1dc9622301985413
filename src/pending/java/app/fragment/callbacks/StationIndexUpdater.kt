/*
 * Stores the playback event's index as the fragment's selected station, then marks that position
 * as playing in the adapter.
 */
package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.PreviousFragment
import app.main2.MediaStateEvent

class StationIndexUpdater(private val fragment: PreviousFragment) {

    suspend fun update(playbackState: MediaStateEvent) {
        fragment.selectedStation = playbackState.state.index
        fragment.stationAdapter.setPlayingState(fragment.selectedStation)
    }
}
