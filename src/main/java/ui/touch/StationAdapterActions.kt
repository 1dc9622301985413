package ui.touch

import ru.talnefen.radio.database.entity.Station

/** A station list whose rows StationTouchCallback drags: the stations shown, in row order. */
interface StationAdapterActions {
    val currentStations: List<Station>
}
