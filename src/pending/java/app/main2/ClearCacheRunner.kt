/*
 * Clears the repository cache on the IO dispatcher, suspending the caller until clearing finishes.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearCacheRunner(private val viewModel: MainViewModel) {

	suspend fun run() {
		withContext(Dispatchers.IO) {
			viewModel.repository.clearCache()
		}
	}
}
