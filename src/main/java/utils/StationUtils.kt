package utils

import ru.talnefen.radio.database.entity.Station

object StationUtils {

    /** Languages the message backend takes as they are (the app's own languages). */
    @JvmField
    val supportedApiLangs: Set<String> = setOf("ru", "uk", "en", "es", "fr", "id", "pt")

    /** Device languages that are sent to the message backend as "ru" (as MainActivity maps them). */
    @JvmField
    val russianLangs: Set<String> = setOf("be", "uz")

    /**
     * The station that follows [station] in [stations] (by id, wrapping to the first), kept so
     * that playback can go on from there once [station] leaves the list (a favourite removed while
     * it plays). Null when [station] is not in the list or is its only entry.
     */
    @JvmStatic
    fun update(station: Station, stations: List<Station>): Station? {
        val index = stations.indexOfFirst { it.id == station.id }
        if (index == -1 || stations.size < 2) return null
        return stations[(index + 1) % stations.size]
    }
}
