package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The application's coroutine scope: lives as long as the process, on the main thread. */
object AppScope {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
