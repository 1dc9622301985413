/*
 * Selects the given station in the fragment's station adapter; add is a suspend function, so
 * callers must be in a coroutine.
 */
package app.fragment.callbacks

import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.PreviousFragment

class StationAddUpdater(private val fragment: PreviousFragment) {

    suspend fun add(station: Station) {
        fragment.stationAdapter.selectStation(station)
    }
}
