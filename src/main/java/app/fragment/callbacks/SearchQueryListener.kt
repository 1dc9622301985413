package app.fragment.callbacks

import androidx.appcompat.widget.SearchView
import ru.talnefen.radio.ui.fragments.RegionSettingsFragment

// Listener for search input with debounce
class SearchQueryListener(private val fragment: RegionSettingsFragment) : SearchView.OnQueryTextListener {

    private var query = ""

    /**
     * Reads query when it runs, so the search uses the latest text rather than the text at
     * scheduling time.
     */
    private val debounceRunnable = Runnable { fragment.searchRegions(query) }

    // Override callback when text changes in search
    override fun onQueryTextChange(newText: String): Boolean {
        // Each change restarts the wait, so only a 500 ms pause in typing runs searchRegions.
        query = newText
        val handler = fragment.handler
        handler.removeCallbacks(debounceRunnable) // Remove previously scheduled search
        handler.postDelayed(debounceRunnable, 500L) // Schedule new search after 500ms
        return false // Return false so that the default behavior is performed
    }

    // Override callback when search query is submitted
    override fun onQueryTextSubmit(query: String): Boolean {
        return false // Return false so that the default behavior is performed
    }
}
