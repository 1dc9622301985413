/*
 * Handles two search-screen callbacks by type code: 0 expects a back-press callback and closes the
 * search, any other code expects a Boolean but copies the fragment's initialized field into the
 * adapter's premium flag instead.
 */
package app.fragment.callbacks

import androidx.activity.OnBackPressedCallback
import ru.talnefen.radio.ui.fragments.SearchFragment

class SearchBackHandler(private val fragment: SearchFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        val c = fragment
        when (type) {
            0 -> {
                any as OnBackPressedCallback
                c.closeSearch()
            }
            else -> {
                any as Boolean
                c.stationAdapter.premiumStationsEnabled = c.initialized
            }
        }
    }
}
