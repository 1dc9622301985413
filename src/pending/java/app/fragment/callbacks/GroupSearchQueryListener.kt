/*
 * Debounces search typing in the group fragment: each change stores the query and reschedules the
 * search runnable, while submit saves the text at once.
 */
package app.fragment.callbacks

import androidx.appcompat.widget.SearchView
import ru.talnefen.radio.ui.fragments.GroupFragment

internal class GroupSearchQueryListener(
    private val fragment: GroupFragment
) : SearchView.OnQueryTextListener {
    private val runnable = GroupSearchRunnable(fragment, 1)

    override fun onQueryTextSubmit(query: String): Boolean {
        fragment.searchInitialized = true
        fragment.viewModel.saveSearchText(query)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        fragment.searchQuery = newText
        fragment.hasSearchText = !fragment.searchQuery.isNullOrBlank()
        fragment.mainHandler.apply {
            // Removing the pending runnable first means only the last change within 500 ms runs;
            // e.g. edits at 0, 200 and 400 ms run once at 900 ms.
            removeCallbacks(runnable)
            postDelayed(runnable, 500)
        }
        // false leaves the SearchView's default handling in place.
        return false
    }
}
