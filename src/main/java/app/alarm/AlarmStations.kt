package app.alarm

import app.cydevan.DatabaseStationRepository
import app.notify.AlarmStore
import ru.talnefen.radio.database.entity.Station

/**
 * The station the alarm screens start from: the station of the first stored alarm. Null when no
 * alarm is stored or its station is no longer in the catalogue. Reads the database, so
 * StationLoadLauncher runs it on the IO dispatcher.
 */
fun loadStation(store: AlarmStore): Station? {
    val alarm = store.alarms.value.firstOrNull() ?: return null
    return DatabaseStationRepository.daoSession.getStationDao().load(alarm.stationId)
}

/** Makes [station] the station chosen for the alarm being edited (AlarmViewModel.selectStation). */
fun runSelectStation(station: Station, viewModel: AlarmViewModel) {
    viewModel.setSelectedStation(station)
}
