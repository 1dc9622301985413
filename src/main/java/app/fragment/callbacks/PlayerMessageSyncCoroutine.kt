/*
 * Reconciles an incoming message with the one cached for the player's station. With nothing
 * cached, the message is saved and shown. With the same messageId, the cached copy is shown as is.
 * Otherwise the old entry may be deleted on the IO dispatcher, an active messageJob is cancelled,
 * and the new message is saved and shown.
 */
package app.fragment.callbacks

import app.main2.DeleteCachedMessage
import app.media.Logger2
import features.Feature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.Logger2 as AppLogger
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.network.model.MessageData
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import ru.talnefen.radio.RadioApp

internal suspend fun PlayerBottomSheetFragment.playerMessageSyncCoroutine(data: MessageData) {
    // The station's own cache wins; id 0 is looked up only when that returns null.
    val cacheMessage = viewModel.loadMessages(stationId)
        ?: viewModel.loadMessages(0)
    // The log message lambdas are created but never invoked.
    AppLogger.log("PlayerBottomSheet")
    suspend { playerBuildIdLogCoroutine() }
    AppLogger.log("PlayerBottomSheet")
    suspend { playerZeroIdLogCoroutine() }
    if (cacheMessage == null) {
        CachedMessage(
            message = data.message,
            name = data.name,
            radioId = data.radioId,
            messageId = data.messageId,
            timestamp = 0,
            isSystemMessage = data.isSystemMessage,
            buttonText = data.buttonText
        ).run {
            // Saved before it is shown, so the cache already holds the message when it appears.
            viewModel.saveCachedMessage(this)
            PlayerBottomSheetFragment.showMessage(this@playerMessageSyncCoroutine, this)
        }
    } else if (cacheMessage.messageId == data.messageId) {
        PlayerBottomSheetFragment.showMessage(this, cacheMessage)
    } else {
        // The old cached message is deleted only with SendMessages enabled; otherwise it stays
        // alongside the newly saved one.
        if (RadioApp.isFeatureEnabled(Feature.SendMessages)) {
            withContext(Dispatchers.IO) { DeleteCachedMessage(viewModel.repository, cacheMessage)() }
        }
        // An active earlier job is cancelled so it does not keep running beside the new message.
        val oldJob = messageJob
        if (oldJob?.isActive == true) {
            AppLogger.log("PlayerBottomSheet")
            Logger2.debug()
            messageJob?.cancel()
        }
        CachedMessage(
            message = data.message,
            name = data.name,
            radioId = data.radioId,
            messageId = data.messageId,
            timestamp = 0,
            isSystemMessage = data.isSystemMessage,
            buttonText = data.buttonText
        ).run {
            viewModel.saveCachedMessage(this)
            PlayerBottomSheetFragment.showMessage(this@playerMessageSyncCoroutine, this)
        }
    }
}
