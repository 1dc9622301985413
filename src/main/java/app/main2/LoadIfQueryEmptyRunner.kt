/*
 * Runs user geo detection on the IO dispatcher only while the repository's stored geo is empty, so
 * calls after it has been set do nothing.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import viewmodel.MainViewModel
import kotlinx.coroutines.withContext

class LoadIfQueryEmptyRunner(private val viewModel: MainViewModel) {

	suspend fun run() {
		if (viewModel.repository.getUserGeo() == "") {
			withContext(Dispatchers.IO) {
				UserGeoDetector(viewModel.repository).run()
			}
		}
	}
}
