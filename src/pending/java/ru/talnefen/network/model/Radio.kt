/*
 * Describes one station entry as it appears in the JSON, using the field names verbatim as keys,
 * and converts entries into database Station rows.
 */
package ru.talnefen.network.model

import com.squareup.moshi.JsonClass
import ru.talnefen.radio.database.entity.Station

@JsonClass(generateAdapter = true)
data class Radio(
    val comment: String,
    val country: String,
    val genre_id: Int,
    val genre_name: String,
    val icon_large: String,
    val icon_small: String,
    val last_update: Int,
    val listened: Int,
    val name: String,
    val radio_id: Int,
    val stream_high: String,
    val stream_low: String,
    val stream_mid: String,
) {
    companion object {
        /**
         * comment, genre_name and last_update are not carried over. The three Int fields widen to
         * Long, so radio_id 42 becomes id 42L.
         */
        fun toStation(station: Radio) : Station {
            return Station(
                id = station.radio_id.toLong(),
                name = station.name,
                logoSmall = station.icon_small,
                logoBig = station.icon_large,
                streamUrlLow = station.stream_low,
                streamUrlMid = station.stream_mid,
                streamUrlHigh = station.stream_high,
                country = station.country,
                listened = station.listened.toLong(),
                genre = station.genre_id.toLong()
            )
        }

        /**
         * Returns a new list in input order, with one Station per Radio. An empty input gives an
         * empty list.
         */
        fun toStations(stations: List<Radio>) : List<Station> {
            val data = mutableListOf<Station>()
            for (i in stations) {
                data.add(toStation(i))
            }

            return data
        }
    }
}
