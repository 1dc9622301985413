package mapping

import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.network.model.Radio

/**
 * Turns the catalogue's radios into station rows. A radio with uid 1 streams from a URL that needs
 * a generated listener uid; pcradio and premium are 0/1 flags.
 */
object StationMapper {

    @JvmStatic
    fun toStation(radio: Radio): Station = Station(
        radio.radio_id.toLong(),
        radio.name,
        radio.icon_small,
        radio.icon_large,
        radio.stream_low,
        radio.stream_mid,
        radio.stream_high,
        radio.country,
        radio.country_short,
        radio.listened.toLong(),
        radio.genre_id.toLong(),
        radio.station_url,
        radio.pcradio == 1,
        radio.premium == 1,
        radio.uid == 1,
    )

    @JvmStatic
    fun toStations(radios: List<Radio>): List<Station> = radios.map(::toStation)
}
