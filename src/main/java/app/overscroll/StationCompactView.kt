/*
 * Lays out one station row: a square cover at the start, a single-line marquee title after it, and
 * a dpToPx(40)-wide icon slot after the title. The favourite and drag icons share that slot.
 * onMeasure fixes the sizes of the cover and icons and gives the title a width derived from the
 * row width. onLayout then chains the x positions of cover, title and icon from those measured
 * widths. Only children that are not GONE are measured and placed, and since both icons start at
 * the same x, showing one while hiding the other swaps them in place.
 */
package app.overscroll

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import ru.talnefen.radio.R

import app.dimension.DimensionUtils

import app.common.AppUtils

class StationCompactView(context: Context) : FrameLayout(context) {

    /**
     * The cover is left out of accessibility, and clipToOutline trims its image to the rounded,
     * stroked background.
     */
    val stationCoverIV: ImageView = AppCompatImageView(context).apply {
        background = resources.getDrawable(R.drawable.bg_rounded_10_stroke_dynamic_2_divider, null)
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        clipToOutline = true
    }

    val stationTitleTV: TextView = AppCompatTextView(context).apply {
        letterSpacing = 0.02f
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setHorizontallyScrolling(true)
        isSingleLine = true
        setTextColor(AppUtils.resolveColorAttr(R.attr.navigationTextColor, context))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0.toFloat())
    }

    /**
     * The favourite icon is visible by default. The dpToPx(10) padding insets the drawable inside
     * the fixed-size slot that onMeasure gives it.
     */
    val stationFavouriteIV: ImageView = AppCompatImageView(context).apply {
        setPadding(
            DimensionUtils.dpToPx(10, context).toInt(),
            DimensionUtils.dpToPx(10, context).toInt(),
            DimensionUtils.dpToPx(10, context).toInt(),
            DimensionUtils.dpToPx(10, context).toInt()
        )
        setImageDrawable(AppUtils.resolveDrawableAttr(R.attr.iconFavouriteOffOutline, context))
    }

    /**
     * The drag handle starts GONE, so by default it is neither measured nor laid out. If it is
     * made visible while the favourite icon is also visible, both are placed in the same slot.
     */
    val stationDraggingIV: ImageView = AppCompatImageView(context).apply {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        setPadding(
            DimensionUtils.dpToPx(8, context).toInt(),
            DimensionUtils.dpToPx(8, context).toInt(),
            DimensionUtils.dpToPx(8, context).toInt(),
            DimensionUtils.dpToPx(8, context).toInt()
        )
        visibility = View.GONE
        setImageDrawable(AppUtils.resolveDrawableAttr(R.attr.iconDrag, context))
    }

    init {
        // Requests a height of dpToPx(83) with dpToPx(7) margins on both sides. onMeasure itself
        // uses whatever height size the parent's spec carries.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimensionUtils.dpToPx(83, context).toInt()
        ).apply {
            marginStart = DimensionUtils.dpToPx(7, context).toInt()
            marginEnd = DimensionUtils.dpToPx(7, context).toInt()
        }

        addView(stationCoverIV)
        addView(stationTitleTV)
        addView(stationFavouriteIV)
        addView(stationDraggingIV)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The cover starts dpToPx(9) in and is centered vertically. For example, with a row height
        // of 166 and a cover of 120, its top is 23.
        val coverStart = DimensionUtils.dpToPx(9, context).toInt()
        val coverEnd = stationCoverIV.measuredWidth + coverStart
        val coverTop = ((measuredHeight - stationCoverIV.measuredHeight) / 2)
        stationCoverIV.layout(
            coverStart,
            coverTop,
            coverEnd,
            coverTop + stationCoverIV.measuredHeight
        )

        // The title starts dpToPx(14) past the cover's end and is centered vertically on its own
        // measured height.
        val titleStart = coverEnd + DimensionUtils.dpToPx(14, context).toInt()
        val titleEnd = titleStart + stationTitleTV.measuredWidth
        val titleTop = ((measuredHeight - stationTitleTV.measuredHeight) / 2)
        stationTitleTV.layout(
            titleStart,
            titleTop,
            titleEnd,
            titleTop + stationTitleTV.measuredHeight
        )

        // The icons start dpToPx(14) past the title's end and run from the top edge down their
        // measured height, which onMeasure set to the row height.
        val iconStart = titleEnd + DimensionUtils.dpToPx(14, context).toInt()
        if (stationFavouriteIV.visibility != View.GONE) {
            stationFavouriteIV.layout(
                iconStart,
                0,
                iconStart + stationFavouriteIV.measuredWidth,
                stationFavouriteIV.measuredHeight
            )
        }
        if (stationDraggingIV.visibility != View.GONE) {
            stationDraggingIV.layout(
                iconStart,
                0,
                iconStart + stationDraggingIV.measuredWidth,
                stationDraggingIV.measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Set first, so that the measuredWidth and measuredHeight read below hold this pass's
        // values when the child specs are built.
        setMeasuredDimension(width, height)

        stationCoverIV.measure(
            MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(60, context).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(60, context).toInt(), MeasureSpec.EXACTLY)
        )
        if (stationFavouriteIV.visibility != View.GONE) {
            stationFavouriteIV.measure(
                MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(40, context).toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            )
        }
        if (stationDraggingIV.visibility != View.GONE) {
            stationDraggingIV.measure(
                MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(40, context).toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            )
        }
        // The title width is the row width less dpToPx(148), whether or not an icon is shown. For
        // example, a 720 px row with dpToPx(148)=296 gives a 424 px title.
        stationTitleTV.measure(
            MeasureSpec.makeMeasureSpec(
                measuredWidth - DimensionUtils.dpToPx(148, context).toInt(),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED
            )
        )
    }
}
