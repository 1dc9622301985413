/*
 * A RecyclerView whose GridLayoutManager span count is chosen on each measure from the view's
 * width. Init reads a column width and three span counts (small, medium and large) from attributes
 * and starts the grid with the small count. onMeasure then picks the largest of the three that
 * fits the number of columns the width allows.
 */
package ru.talnefen.radio.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import ru.talnefen.radio.R

public class AutoFitGridRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs, 0) {

    private var columnWidth = 1
    private var spanCountSmall = 1
    private var spanCountMedium = 1
    private var spanCountLarge = 1

    init {
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.AutoFitGridRecyclerView, 0, 0)
            // The default of 1 disables the fitting in onMeasure, leaving the small span count in
            // place.
            columnWidth =
                attributes.getDimensionPixelSize(2, 1)
            spanCountSmall = attributes.getInteger(3, 3)
            spanCountMedium = attributes.getInteger(1, 4)
            spanCountLarge = attributes.getInteger(0, 6)
            attributes.recycle()
        }
        layoutManager =
            GridLayoutManager(context, spanCountSmall)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // For example, a width of 1080 px with a 200 px column gives 5 columns: that is below a
        // large count of 6 but at least a medium count of 4, so the span becomes 4.
        if (columnWidth > 1) {
            val spanCount = max(
                1,
                measuredWidth / columnWidth
            )
            (layoutManager as GridLayoutManager).spanCount = (
                    if (spanCount >= spanCountLarge
                    ) spanCountLarge
                    else if (spanCount >= spanCountMedium
                    ) spanCountMedium
                    else spanCountSmall
                    )
        }
    }
}
