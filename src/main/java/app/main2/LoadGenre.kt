/*
 * Sets the view model's genre state to the genre queried by id, or to null.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import viewmodel.MainViewModel
import kotlinx.coroutines.withContext

class LoadGenre(
    private val viewModel: MainViewModel,
    private val genreId: Long
) {

    suspend operator fun invoke() {
        // Ids of zero or below skip the query and store null; other ids are queried on the main
        // dispatcher.
        viewModel.genreState.value = if (genreId <= 0) null else withContext(Dispatchers.Main) {
            queryGenre(genreId, viewModel.repository)
        }
    }

}
