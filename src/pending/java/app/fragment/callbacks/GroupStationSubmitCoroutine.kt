/*
 * Logs a submitted station and forwards it to the group fragment's adapter for selection.
 */
package app.fragment.callbacks

import app.media.Logger2
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.GroupFragment
import logging.AppLogger

internal suspend fun GroupFragment.groupStationSubmitCoroutine(station: Station) {
    AppLogger.log("GroupFragment")
    station.toString()
    Logger2.debug()
    stationAdapter.selectStation(station)
}
