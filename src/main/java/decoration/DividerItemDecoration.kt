/*
 * Reserves one pixel under every item and draws the divider drawable into that strip. The strip
 * spans the list width minus padding and minus insetStart and insetEnd.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {
    var insetStart: Int = 0
    var insetEnd: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Sets the offsets to (0, 0, 0, 1), so each item gets a 1-pixel bottom offset.
        outRect[0, 0, 0] = 1
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val left = parent.paddingLeft + insetStart
        val right = parent.width - parent.paddingRight - insetEnd

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding translationY keeps the divider attached to an item while that item is
            // animated or moved.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            val bottom = top + 1
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}
