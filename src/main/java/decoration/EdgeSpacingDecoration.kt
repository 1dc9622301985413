/*
 * Sets horizontal gaps only. The first item's left and the last item's right get spacing plus
 * extraOffset; every other side gets spacing/2. With spacing 16, two neighbours meet with 8 + 8 =
 * 16.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    var extraOffset: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val adapter = parent.adapter ?: return
        // This is the last position, not the count. A single item gets the full edge value on both
        // sides.
        val itemCount = adapter.itemCount - 1

        val position = parent.getChildAdapterPosition(view)

        val left = if (position == 0) {
            spacing + extraOffset
        } else {
            spacing / 2
        }

        val right = if (position == itemCount) {
            spacing + extraOffset
        } else {
            spacing / 2
        }
        outRect.set(left, 0, right, 0)
    }
}
