/*
 * Applies a new station list to the group fragment. It updates the empty-state panel, submits the
 * list to the adapter, and may schedule a delayed task on the main handler after a search.
 */
package app.fragment.callbacks

import android.view.View
import databinding.ListWithPanelBinding
import app.media.Logger2
import ru.talnefen.radio.R
import ru.talnefen.radio.database.entity.Station
import ru.talnefen.radio.ui.fragments.GroupFragment
import logging.AppLogger

internal suspend fun GroupFragment.groupStationsUpdateCoroutine(
    items: List<Station>,
    binding: ListWithPanelBinding
) {
    AppLogger.log("GroupFragment")
    items.size
    Logger2.debug()
    binding.run {
        // Proceeds only if the list is empty, its first genreId matches the selected state's id,
        // or the search text is non-blank; e.g. another genre's non-empty list with no query
        // returns early.
        if (!(items.isEmpty()
                || items.first().genreId == viewModel.selectedStationState.flow.value?.id
                || header.searchView.query.isNotBlank())
        ) {
            return
        } else {
            currentBinding?.panel?.run {
                // A non-empty list hides the panel; an empty one shows the search or the plain
                // empty text, chosen by hasSearchText.
                if (items.isNotEmpty()) {
                    root.visibility = View.GONE
                } else if (hasSearchText) {
                    label.text = getString(R.string.empty_search_text)
                    root.visibility = View.VISIBLE
                } else {
                    label.text = getString(R.string.empty_stations_list_text)
                    root.visibility = View.VISIBLE
                }
            }
            stationAdapter.submitList(items)
            if (!searchFocusPending) {
                val current = currentBinding
                // Scheduled at most once per search, because searchInitialized is cleared
                // afterwards; nothing is scheduled while searchFocusPending is set.
                if (current != null && searchInitialized) {
                    mainHandler.postDelayed(com.google.android.material.timepicker.e(current, 10), 200)
                    searchInitialized = false
                }
            }
        }
    }
}
