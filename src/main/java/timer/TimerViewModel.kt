package timer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A countdown shown as text: [start] counts down a length in milliseconds and [flow] gives the
 * time left as "m:ss" once a second, down to "0:00", where it ends. [stop] ends it where it is; a
 * new [start] begins again from the full length.
 */
class TimerViewModel : ViewModel() {
    private val text = MutableStateFlow("")
    private var job: Job? = null

    /** The time left, "m:ss"; empty before the first start. */
    val flow: StateFlow<String> = text

    fun start(timeoutMillis: Long) {
        job?.cancel()
        job = viewModelScope.launch {
            var seconds = (timeoutMillis.coerceAtLeast(0L) + 999L) / 1000L
            while (true) {
                text.value = "%d:%02d".format(seconds / 60, seconds % 60)
                if (seconds == 0L) break
                delay(1000L)
                seconds--
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
