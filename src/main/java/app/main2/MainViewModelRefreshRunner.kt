/*
 * Sets the logger tag and calls the debug logger, then preloads the repository's main data on the
 * IO dispatcher, suspending the caller until loading completes.
 */
package app.main2

import viewmodel.MainViewModel
import app.media.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.AppLogger

class MainViewModelRefreshRunner(private val viewModel: MainViewModel) {

	suspend fun run() {
		AppLogger.tag("MainViewModel")
		Logger2.d()
		withContext(Dispatchers.IO) {
			viewModel.repository.preloadMainData()
		}
	}
}
