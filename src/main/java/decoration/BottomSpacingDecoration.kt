/*
 * Adds bottomOffset, truncated to an int, below the last adapter item only, leaving space after
 * the final row.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BottomSpacingDecoration(
    private val bottomOffset: Float,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return

        if (parent.getChildAdapterPosition(view) == adapter.itemCount - 1) {
            outRect.bottom = bottomOffset.toInt()
        }
    }
}
