/*
 * Waits until an absolute wall-clock deadline, then shows the given cached message in the player
 * bottom sheet.
 */
package app.fragment.callbacks

import app.media.Logger2
import kotlinx.coroutines.delay
import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment
import app.media.Logger2 as AppLogger

internal suspend fun PlayerBottomSheetFragment.playerMessageDelayCoroutine(
    deadline: Long,
    message: CachedMessage
) {
    AppLogger.log("PlayerBottomSheet")
    Logger2.debug()
    // A deadline already past gives a zero or negative delay, which returns at once; e.g. 1000 ms
    // behind now shows immediately.
    delay(deadline - System.currentTimeMillis())
    AppLogger.log("PlayerBottomSheet")
    Logger2.debug()
    PlayerBottomSheetFragment.showMessage(this, message)
}
