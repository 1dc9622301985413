package listeners

import core.ImageConfig
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.PreviousFragment
import state.SortMode

/**
 * A tap on a history row: plays that station again, with the history as its list. The service
 * first takes the history as it stands (action_enter_to_prev), so next/previous move within it.
 */
class StationClickListener(private val fragment: PreviousFragment) : ImageConfig {
    override fun onStationClick(station: Station) {
        (fragment.activity as? MainActivity)?.mediaController?.sendCommand("action_enter_to_prev", null, null)
        fragment.viewModel.playStationFrom(station.id, SortMode.PREVIOUS)
    }
}
