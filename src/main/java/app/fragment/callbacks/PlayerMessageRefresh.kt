/*
 * Reports device info with the fixed code 6 and station 0 through the fragment's view model.
 */
package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

class PlayerMessageRefresh(private val fragment: PlayerBottomSheetFragment) {
    suspend operator fun invoke() {
        // With no last message, id 0 and flag 1 are sent.
        fragment.viewModel.sendDeviceInfo(6, 0L, fragment.lastMessage?.messageId ?: 0L, fragment.lastMessage?.isSystemMessage ?: 1)
    }
}
