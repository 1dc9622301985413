/*
 * Builds a log string from whatever the view model loads for the fragment's current station id.
 */
package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

internal suspend fun PlayerBottomSheetFragment.playerBuildIdLogCoroutine() =
    "by currentId message - " + viewModel.loadMessages(stationId)
