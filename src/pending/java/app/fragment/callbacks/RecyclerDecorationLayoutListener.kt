package app.fragment.callbacks

import android.view.ViewTreeObserver
import decoration.GridSpacingDecoration
import app.dimension.DimensionUtils
import databinding.AddEditAlarmBinding

class RecyclerDecorationLayoutListener(
    val binding: AddEditAlarmBinding
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val context = binding.recyclerView.context!!
        val minItemSize = DimensionUtils.dpToPx(45, context)
        val parentWidth = binding.recyclerView.width
        val columns = 7
        // Example: width 420 px and minItemSize 45 px give 420 / 7 = 60, capped to 45, spacing
        // (420 - 315) / 6 = 17.5.
        var itemSize = parentWidth / columns.toFloat()
        if (itemSize > minItemSize) itemSize = minItemSize
        var spacing = (parentWidth - columns * itemSize) / (columns - 1)
        u7.a_2.a.k("AddEditAlarmFragment")
        m7.s.d()
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(itemSize.toInt(), spacing)
        )

        // Removed after the first pass so the decoration is added only once.
        binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
