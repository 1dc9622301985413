package core

import ru.talnefen.radio.database.entity.Station

/** What a tap on a station row of StationAdapter does; each list screen passes its own. */
fun interface ImageConfig {
    fun onStationClick(station: Station)
}
