package serialization.arrays

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.radio.adapter.StationAdapter
import ru.talnefen.radio.ui.fragments.FavoritesFragment

/**
 * The drag handle of one station row: a finger put down on it, while the list is in reorder mode
 * on the favourites screen (the adapter's playbackState), starts dragging [holder] there. [rowType]
 * is the adapter view type of the row (5 current, 6 premium; the compact row passes none).
 */
class DragHelper(
    private val rowType: Int,
    private val adapter: StationAdapter,
    private val holder: RecyclerView.ViewHolder,
) : View.OnTouchListener {

    constructor(adapter: StationAdapter, holder: RecyclerView.ViewHolder) : this(6, adapter, holder)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN || !adapter.reorderMode) return false
        val screen = adapter.playbackState as? FavoritesFragment ?: return false
        screen.onItemReleased(holder)
        return true
    }
}
