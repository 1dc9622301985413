/*
 * Runs RefreshStationsBlock's refresh for the view model's repository on the IO dispatcher,
 * suspending the caller until it finishes.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshStationsLauncher(
    private val viewModel: MainViewModel
) {
    suspend fun launch() {
        val repository = viewModel.repository
        withContext(Dispatchers.IO) {
            RefreshStationsBlock(repository).refresh()
        }
    }
}
