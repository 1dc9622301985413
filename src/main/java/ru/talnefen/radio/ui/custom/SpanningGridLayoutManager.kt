/*
 * Lays out a grid that does not scroll and spreads its items over the space left after padding by
 * giving each item margins. Whenever the base layout manager builds layout params, applyCentering
 * measures the first attached child and sets equal margins on both sides along the orientation
 * axis.
 */
package ru.talnefen.radio.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.roundToInt

class SpanningGridLayoutManager(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : GridLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    private fun availableWidth(): Int =
        width - paddingRight - paddingLeft

    private fun availableHeight(): Int =
        height - paddingTop - paddingBottom

    // Adds margins so that items are spread evenly over the available space.
    private fun applyCentering(lp: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // The first attached child stands in for every item's size. While no child is attached,
        // the params are returned unchanged.
        val child = getChildAt(0)

        if (child != null) {
            val childWidth = child.width
            val childHeight = child.height
            // Example: a width of 1000, 7 items and 3 spans give ceil(7/3) = 3 slots of 333 px
            // each. A child 200 px wide then gets (333 - 200) / 2 = 66 px on each side.
            val spacingWidth = (availableWidth() / ceil(itemCount / spanCount.toDouble())).roundToInt()
            // The height slot divides by the same ceil(itemCount / spanCount) count as the width
            // slot.
            val spacingHeight = (availableHeight() / ceil(itemCount / spanCount.toDouble())).roundToInt()
            val orientation = orientation

            if (orientation == RecyclerView.HORIZONTAL) {
                val eachSpan = (spacingWidth - childWidth) / 2
                lp.marginEnd = eachSpan
                lp.marginStart = eachSpan
            } else if (orientation == RecyclerView.VERTICAL) {
                val eachSpan = (spacingHeight - childHeight) / 2
                lp.topMargin = eachSpan
                lp.bottomMargin = eachSpan
            }
        }

        return lp
    }

    override fun generateLayoutParams(context: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams =
        applyCentering(super.generateLayoutParams(context, attrs))

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        applyCentering(super.generateLayoutParams(lp))

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        applyCentering(super.generateDefaultLayoutParams())

    /**
     * Both scroll directions are disabled, so items outside the visible area cannot be reached by
     * scrolling.
     */
    override fun canScrollVertically(): Boolean = false
    override fun canScrollHorizontally(): Boolean = false
}
