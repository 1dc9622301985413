package app.alarm

import app.cydevan.DatabaseStationRepository
import app.notify.AlarmStore
import ru.talnefen.radio.database.entity.PreviousStationDao
import ru.talnefen.radio.database.entity.Station

/**
 * The station the alarm screens start from: the station played last (table PREVIOUS_STATION, the
 * newest UPDATED_TIMESTAMP). Null when nothing has been played yet or that station is no longer in
 * the catalogue. [store] has opened the database; this reads it, so StationLoadLauncher runs it on
 * the IO dispatcher.
 */
fun loadStation(store: AlarmStore): Station? {
    val last = DatabaseStationRepository.daoSession.previousStationDao.queryBuilder()
        .orderDesc(PreviousStationDao.Properties.UpdatedTimestamp).limit(1).unique() ?: return null
    return DatabaseStationRepository.daoSession.getStationDao().load(last.stationId)
}

/** Makes [station] the station chosen for the alarm being edited (AlarmViewModel.selectStation). */
fun runSelectStation(station: Station, viewModel: AlarmViewModel) {
    viewModel.setSelectedStation(station)
}
