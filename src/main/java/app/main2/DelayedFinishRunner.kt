/*
 * Waits 2000 ms, then sets the finished screen state; cancelling the coroutine during the wait
 * skips the change.
 */
package app.main2

import viewmodel.MainViewModel
import kotlinx.coroutines.delay
import state.ScreenState

class DelayedFinishRunner(private val viewModel: MainViewModel) {

	suspend fun run() {
		delay(2000L)
		viewModel.setScreenState(ScreenState.FINISHED)
	}
}
