/*
 * Runs RefreshRepositoryWorker for the view model's repository on the IO dispatcher, suspending
 * the caller until it returns.
 */
package app.main2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshRepositoryCoroutine(private val viewModel: MainViewModel) : SuspendFunction {
    override suspend fun run() {
        withContext(Dispatchers.IO) { RefreshRepositoryWorker(viewModel.repository).run() }
    }
}
