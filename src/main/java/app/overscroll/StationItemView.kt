/*
 * Same row layout as the compact station row, plus an optional second text line under the title
 * and a theme-resolved selectable background. The second line starts GONE and is preset to a
 * playback string. When it is visible, the title, a dpToPx(4) gap and the line are centered
 * together as one block; otherwise the title alone is centered. onMeasure fixes the sizes of the
 * cover, icons and both text lines before onLayout chains their positions from the measured
 * widths, and GONE children are skipped in both passes.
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

class StationItemView(context: Context) : FrameLayout(context) {

    /**
     * The cover is hidden from accessibility and clipped to its rounded, stroked background.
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
     * The second line uses the shadow text color at 12 sp and starts GONE. It must be made visible
     * before onMeasure and onLayout will include it and shift the title upward.
     */
    val stationTrackTV: TextView = AppCompatTextView(context).apply {
        letterSpacing = 0.02f
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setHorizontallyScrolling(true)
        isSingleLine = true
        setTextColor(AppUtils.resolveColorAttr(R.attr.textColorShadow, context))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0.toFloat())
        setText(R.string.all_audioPlayback)
        visibility = GONE
    }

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
     * The drag handle starts GONE. It shares the favourite icon's slot, so the two overlap when
     * both are visible.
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
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimensionUtils.dpToPx(83, context).toInt()
        ).apply {
            // Inside this apply, background resolves to the row's own background, because the
            // layout params have no such property. It is taken from the theme's
            // selectableItemBackground attribute.
            background = AppUtils.resolveDrawableAttr(R.attr.selectableItemBackground, context)
            marginStart = DimensionUtils.dpToPx(7, context).toInt()
            marginEnd = DimensionUtils.dpToPx(7, context).toInt()
        }

        addView(stationCoverIV)
        addView(stationTitleTV)
        addView(stationTrackTV)
        addView(stationFavouriteIV)
        addView(stationDraggingIV)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val coverStart = DimensionUtils.dpToPx(9, context).toInt()
        val coverEnd = stationCoverIV.measuredWidth + coverStart
        val coverTop = ((measuredHeight - stationCoverIV.measuredHeight) / 2)
        stationCoverIV.layout(
            coverStart,
            coverTop,
            coverEnd,
            coverTop + stationCoverIV.measuredHeight
        )

        val titleStart = coverEnd + DimensionUtils.dpToPx(14, context).toInt()
        val titleEnd = titleStart + stationTitleTV.measuredWidth
        val titleTop = if (stationTrackTV.visibility == View.GONE) {
            ((measuredHeight - stationTitleTV.measuredHeight) / 2)
        } else {
            ((measuredHeight - stationTitleTV.measuredHeight) - (DimensionUtils.dpToPx(4, context).toInt()) - stationTrackTV.measuredHeight) / 2
        }
        stationTitleTV.layout(
            titleStart,
            titleTop,
            titleEnd,
            titleTop + stationTitleTV.measuredHeight
        )
        if (stationTrackTV.visibility != View.GONE) {
            val trackStart = titleStart
            val trackEnd = trackStart + stationTrackTV.measuredWidth
            // The second line starts one gap below the title and is left-aligned with it.
            // Continuing the example, it spans 90 to 122, leaving 44 below, the same as above.
            val trackTop = titleTop + stationTitleTV.measuredHeight + (DimensionUtils.dpToPx(4, context).toInt())
            stationTrackTV.layout(
                trackStart,
                trackTop,
                trackEnd,
                trackTop + stationTrackTV.measuredHeight
            )
        }

        // This x, dpToPx(14) after the title's end, is where each visible icon starts. Each icon
        // runs from the top down its measured row height.
        val iconEnd = titleEnd + DimensionUtils.dpToPx(14, context).toInt()
        if (stationFavouriteIV.visibility != View.GONE) {
            val iconStart = iconEnd
            stationFavouriteIV.layout(
                iconStart,
                0,
                iconStart + stationFavouriteIV.measuredWidth,
                stationFavouriteIV.measuredHeight
            )
        }

        if (stationDraggingIV.visibility != View.GONE) {
            val iconStart = iconEnd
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
        // Set first, so that the measuredWidth and measuredHeight read below are this pass's
        // values.
        setMeasuredDimension(width, height)

        stationCoverIV.measure(
            MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(60, context).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(DimensionUtils.dpToPx(60, context).toInt(), MeasureSpec.EXACTLY)
        )

        // The icons get a width of dpToPx(40) and the full row height, so onLayout places them
        // from top 0 down to the bottom.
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

        // Both text lines get the row width less dpToPx(148), regardless of icon visibility. Their
        // height is unspecified, so each takes its single line's natural height, which onLayout
        // uses for centering.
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

        if (stationTrackTV.visibility != View.GONE) {
            stationTrackTV.measure(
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
}
