/*
 * Shows a station list on the previous-stations screen: premium stations are dropped until the
 * fragment is initialized, the empty label appears only when the resulting list is empty, and the
 * list is submitted to the adapter. If the view binding is null, nothing is updated, not even the
 * adapter.
 */
package app.fragment.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import log.Logger
import logging.LogSink
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.PreviousFragment

class StationListUpdater(private val fragment: PreviousFragment) {

    suspend fun update(stations: List<Station>) {
        val modifiedStations = if (!fragment.initialized) {
            // Скрываем премиум-станции
            stations.filter { !it.isPremium }
        } else {
            stations
        }

        val b = fragment.getViewBinding() ?: return
        Logger.tag("PreviousFragment")
        modifiedStations.toString()
        LogSink.debug()
        if (modifiedStations.isNotEmpty()) {
            b.label.root.visibility = ConstraintLayout.GONE
        } else {
            b.label.root.visibility = ConstraintLayout.VISIBLE
        }

        fragment.stationAdapter.submitList(modifiedStations)
    }
}
