package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a horizontal row: one gap before each item and one after the last. When the items are of
 * a fixed width and leave room, the gaps share the room evenly so the row fills the list's width;
 * a gap is never narrower than [spacing]. The gaps depend on the width, so the list invalidates
 * the decoration when its width changes.
 */
class HorizontalSpaceDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: return
        val itemWidth = view.layoutParams.width
        var gap = spacing
        if (itemWidth > 0) {
            val free = parent.width - parent.paddingLeft - parent.paddingRight - count * itemWidth
            gap = maxOf(spacing, free / (count + 1))
        }
        outRect.left = gap
        outRect.right = if (position == count - 1) gap else 0
    }
}
