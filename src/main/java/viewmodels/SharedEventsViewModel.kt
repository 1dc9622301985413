package viewmodels

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** Events screens send to the activity; each one makes it attach the banner again. */
class SharedEventsViewModel : ViewModel() {
    val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
