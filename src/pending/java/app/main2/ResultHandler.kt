/*
 * Adapts five untyped callback arguments for station loading. Kind 0 turns a success flag into a
 * loading state and forwards it to the wrapped five-argument function. Any other kind treats the
 * delegate as the view model and applies the result there. A kind 0 handler can wrap a handler of
 * another kind, because the arguments it forwards match the casts in that branch.
 */
package app.main2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.talnefen.radio.database.entity.Station

class ResultHandler(
	private val delegate: Any,
	private val kind: Int,
) : (Any?, Any?, Any?, Any?, Any?) -> Unit {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?) {
		when (kind) {
			// Turns the success flag into a loading state and forwards to the wrapped callback
			0 -> {
				// An argument of the wrong type throws ClassCastException before the delegate is
				// called.
				val isSuccess = p1 as Boolean
				val isRefresh = p2 as Boolean
				val timestamp = p3 as Long
				val activeStations = p4 as List<Station>
				val deletedStations = p5 as List<Station>
				val state = if (isSuccess) LoadingState.SUCCESS else LoadingState.FAILURE
				(delegate as (Any?, Any?, Any?, Any?, Any?) -> Any?)(state, isRefresh, timestamp, activeStations, deletedStations)
			}
			else -> {
				val loadingState = p1 as LoadingState
				val forceRefresh = p2 as Boolean
				val timestamp = p3 as Long
				val activeStations = p4 as List<Station>
				val deletedStations = p5 as List<Station>
				val viewModel = delegate as MainViewModel

				// Launched in viewModelScope, so invoke returns at once and the work is cancelled
				// when the view model is cleared.
				viewModel.viewModelScope.launch {
					ApplyLoadResultRunner(loadingState, viewModel, forceRefresh, timestamp, activeStations, deletedStations).run()
				}
			}
		}
	}
}
