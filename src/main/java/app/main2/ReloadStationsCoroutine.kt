/*
 * Re-reads the stations through the repository, then switches the view model to favourites only,
 * once that refresh has finished.
 */
package app.main2

import viewmodel.MainViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class ReloadStationsCoroutine(private val viewModel: MainViewModel) : SuspendFunction {
    override suspend fun run() {
        viewModel.repository.refreshStations()
        viewModel.setFavouritesOnly(true)
    }
}
