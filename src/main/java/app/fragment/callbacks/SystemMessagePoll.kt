package app.fragment.callbacks

import app.main2.SystemMessageLoader
import features.Feature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talnefen.radio.RadioApp
import viewmodel.MainViewModel

/**
 * The player's poll (StationChangeHandler, every 5 minutes): the system message in the app
 * language (getSystemMessage) is loaded and published as [MainViewModel.message], which the player
 * and the home screen follow. The answer names its station (radio_id, 0 for every station) and the
 * player keeps only those for its own; [stationId] is the station asking. Nothing is loaded while
 * the SendMessages feature is off.
 */
suspend fun MainViewModel.loadSystemMessage(stationId: Long) {
    if (RadioApp.isFeatureEnabled(Feature.SendMessages)) {
        withContext(Dispatchers.IO) { SystemMessageLoader(repository).run() }
        message.value = repository.messageState.value
    }
}
