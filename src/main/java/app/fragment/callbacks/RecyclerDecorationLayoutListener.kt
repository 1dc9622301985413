/*
 * Once the week-days list has been laid out, sizes its seven cells, installs one spacing
 * decoration and then detaches itself.
 */
package app.fragment.callbacks

import android.view.ViewTreeObserver
import decoration.GridSpacingDecoration
import app.dimension.DimensionUtils
import ru.talnefen.radio.databinding.FragmentAddEditAlarmBinding as AddEditAlarmBinding
import app.log.AppLogger
import app.media.Logger2

class RecyclerDecorationLayoutListener(
    val binding: AddEditAlarmBinding
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val context = binding.weekDaysView.context!!
        val minItemSize = DimensionUtils.dpToPx(45, context)
        val parentWidth = binding.weekDaysView.width
        val columns = 7
        var itemSize = parentWidth / columns.toFloat()
        if (itemSize > minItemSize) itemSize = minItemSize
        // The item size is capped at 45dp and the leftover width is split over six gaps; a width
        // of 1080 with a 135 px cap gives (1080-945)/6 = 22.5.
        var spacing = (parentWidth - columns * itemSize) / (columns - 1)
        AppLogger.tag("AddEditAlarmFragment")
        Logger2.d()
        binding.weekDaysView.addItemDecoration(
            GridSpacingDecoration(itemSize.toInt(), spacing)
        )

        // Removing the listener keeps later layout passes from adding more decorations.
        binding.weekDaysView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
