/*
 * Logs each selected station and forwards it to the favorites adapter; in the code shown, only the
 * adapter's selection changes and none of the fragment's own fields.
 */
package app.fragment.callbacks

import app.media.Logger2
import logging.AppLogger
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.FavoritesFragment

/** Collector for station selection */
class FavoriteStationCollector(private val fragment: FavoritesFragment) {
    suspend operator fun invoke(station: Station) {
        AppLogger.tag("FavoritesFragment")
        Logger2.d()
        fragment.stationAdapter.selectStation(station)
    }
}
