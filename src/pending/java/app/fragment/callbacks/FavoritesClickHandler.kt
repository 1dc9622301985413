/*
 * Routes fragment callbacks by mode. Mode 0 expects a View and toggles dragging mode; other modes
 * expect a Boolean, ignore it, and copy isDraggingMode into the adapter's selectionPending.
 */
package app.fragment.callbacks

import android.view.View
import ru.talnefen.radio.ui.fragments.FavoritesFragment

class FavoritesClickHandler(
    private val fragment: FavoritesFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                arg as View
                fragment.toggleDraggingMode()
            }
            else -> {
                arg as Boolean
                val adapter = fragment.stationAdapter
                adapter.selectionPending = fragment.isDraggingMode
            }
        }
    }
}
