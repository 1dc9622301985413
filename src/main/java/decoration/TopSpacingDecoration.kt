/*
 * Adds topOffset, truncated to an int, above adapter position 0 only.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpacingDecoration(
    private val topOffset: Float,
) : RecyclerView.ItemDecoration() {

    /**
     * This is a constant false, so the first branch below is never taken.
     */
    private val applyToAll: Boolean = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (applyToAll) {
            outRect.top = topOffset.toInt()
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = topOffset.toInt()
            }
        }
    }
}
