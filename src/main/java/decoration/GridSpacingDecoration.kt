/*
 * Forces each item to an itemSize square and splits gridSpacing into left and right offsets by its
 * binding adapter position.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val itemSize: Int,
    private val gridSpacing: Float,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        val index = params.bindingAdapterPosition

        val imageSize = itemSize

        params.height = imageSize
        params.width = imageSize

        view.layoutParams = params

        val divider = 7f

        // With gridSpacing 14: index 0 gets left 0, right 12; index 1 gets left 2, right 10. The
        // gap between them is 12 + 2 = 14.
        outRect.left = (gridSpacing * index / divider).toInt()
        outRect.right = (gridSpacing - (index + 1) * gridSpacing / divider).toInt()

    }
}
