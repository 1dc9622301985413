/*
 * Persists one cached message through the player fragment's view model, suspending until the save
 * returns.
 */
package app.fragment.callbacks

import ru.talnefen.radio.database.entity.CachedMessage
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

internal suspend fun PlayerBottomSheetFragment.playerMessageStoreCoroutine(message: CachedMessage) {
    viewModel.saveCachedMessage(message)
}
