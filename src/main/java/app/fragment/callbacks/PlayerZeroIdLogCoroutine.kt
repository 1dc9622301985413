/*
 * Builds a log string from whatever the view model loads under station id 0.
 */
package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

internal suspend fun PlayerBottomSheetFragment.playerZeroIdLogCoroutine() =
    "by 0 message - " + viewModel.loadMessages(0)
