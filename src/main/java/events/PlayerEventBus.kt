package events

import kotlinx.coroutines.flow.MutableSharedFlow

/** Player events that screens publish for the activity to observe. */
object PlayerEventBus {
    val events = MutableSharedFlow<Any>(extraBufferCapacity = 8)
}
