package playlist

import ru.talnefen.radio.database.entity.Station

/**
 * The station after [current] in [stations], wrapping round from the last to the first. Stations
 * are matched by id; when [current] is not in the list (or the list is empty) the list's first
 * station is next, or [current] itself for an empty list.
 */
fun nextStation(current: Station, stations: List<Station>): Station {
    if (stations.isEmpty()) return current
    val index = stations.indexOfFirst { it.id == current.id }
    return stations[(index + 1) % stations.size]
}

/**
 * The station before [current] in [stations], wrapping round from the first to the last; the
 * list's last station when [current] is not in it, or [current] itself for an empty list.
 */
fun previousStation(current: Station, stations: List<Station>): Station {
    if (stations.isEmpty()) return current
    val index = stations.indexOfFirst { it.id == current.id }
    return if (index <= 0) stations.last() else stations[index - 1]
}
