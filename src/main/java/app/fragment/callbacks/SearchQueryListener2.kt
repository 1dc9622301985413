package app.fragment.callbacks

import androidx.appcompat.widget.SearchView
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.SearchFragment

/**
 * The search screen's field: the catalogue is searched 500 ms after the last change (each change
 * restarts the wait; a submit searches at once), and the query goes to the playback service as
 * the global query, so next/previous move within the results. Nothing is searched while the
 * screen sets the text itself (suppressQuery).
 */
class SearchQueryListener2(private val fragment: SearchFragment) : SearchView.OnQueryTextListener {

    private var query = ""

    private val search = Runnable {
        fragment.stationsViewModel.searchStations(query)
        (fragment.activity as? MainActivity)?.setGlobalQuery(query)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (fragment.suppressQuery) return false
        query = newText
        fragment.handler.removeCallbacks(search)
        fragment.handler.postDelayed(search, 500L)
        return false
    }

    override fun onQueryTextSubmit(text: String): Boolean {
        query = text
        fragment.handler.removeCallbacks(search)
        search.run()
        return false
    }
}
