/*
 * Reports device info with the fixed code 2 and the sheet's current station id.
 */
package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

class PlayerStatsRefresh(private val fragment: PlayerBottomSheetFragment) {
    suspend operator fun invoke() {
        // With no last message, id 0 and flag 1 are sent.
        fragment.viewModel.sendDeviceInfo(2, fragment.stationId, fragment.lastMessage?.messageId ?: 0L, fragment.lastMessage?.isSystemMessage ?: 1)
    }
}
