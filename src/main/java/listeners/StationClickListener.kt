package listeners

import core.ImageConfig
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.PreviousFragment
import state.SortMode

/** A tap on a history row: plays that station again, with the history as its list. */
class StationClickListener(private val fragment: PreviousFragment) : ImageConfig {
    override fun onStationClick(station: Station) {
        fragment.viewModel.playStationFrom(station.id, SortMode.PREVIOUS)
    }
}
