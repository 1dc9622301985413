package app.main2

/**
 * After the catalogue changed: re-reads the lists that hold their own copies of stations, the
 * favourites and the history.
 */
internal class ReloadStations(private val repository: MainRepository) : SuspendFunction {
    override suspend fun run() {
        repository.refreshFavourites()
        repository.refreshRecent()
    }
}
