package app.main2

/** Re-reads the station list, in search order, into the repository's stations state. */
internal class RefreshStationsCoroutine(private val repository: MainRepository) : SuspendFunction {
    override suspend fun run() {
        repository.stationsState.value = repository.dbHelper.getStationsSortedBySearchOrder()
    }
}
