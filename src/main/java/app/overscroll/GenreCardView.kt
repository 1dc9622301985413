/*
 * Builds a square tile: a rounded image fills the whole card, one line of auto-sized text sits
 * centered near its top, and a selectable foreground is drawn over both. onMeasure makes the
 * height equal to the offered width and sizes both children from that width. onLayout then places
 * the children from those measured sizes, so it relies on measure having run first.
 */
package app.overscroll

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import ru.talnefen.radio.R

import app.dimension.DimensionUtils

class GenreCardView(context: Context) : FrameLayout(context) {

    /**
     * Fills the card: onMeasure gives it the full width in both directions and onLayout pins it at
     * the origin, while clipToOutline trims the image to the rounded background's outline.
     */
    val genreBackground: ImageView = AppCompatImageView(context).apply {
        background = resources.getDrawable(R.drawable.bg_rounded_10_solid_dynamic_navigation, null)
        scaleType = ImageView.ScaleType.FIT_CENTER
        clipToOutline = true
    }

    /**
     * Uniform auto-size keeps the text between 7 and 12 sp in steps of 2, and the single line
     * means it never wraps. Its width is fixed by onMeasure.
     */
    val genreTitle: TextView = AppCompatTextView(context).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.setAutoSizeTextTypeUniformWithConfiguration(
                7,
                12,
                2,
                TypedValue.COMPLEX_UNIT_SP
            )
        } else {
            this.setAutoSizeTextTypeUniformWithConfiguration(
                7,
                12,
                2,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
        gravity = Gravity.CENTER
        setLines(1)
        setTag("noneTheme")
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0.toFloat())
    }

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        foreground = resources.getDrawable(R.drawable.bg_rounded_10_selectable, null)

        addView(genreBackground)
        addView(genreTitle)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        genreBackground.layout(
            0,
            0,
            genreBackground.measuredWidth,
            genreBackground.measuredHeight
        )

        // Because the title was measured exactly, its left edge works out to the dpToPx(8) inset.
        // For example, a 300 px card with dpToPx(8)=16 gives a 268 px title spanning x 16 to 284,
        // with its top at dpToPx(7).
        genreTitle.layout(
            ((measuredWidth - genreTitle.measuredWidth) / 2),
            (DimensionUtils.dpToPx(7, context).toInt()),
            ((measuredWidth - genreTitle.measuredWidth) / 2) + genreTitle.measuredWidth,
            genreTitle.measuredHeight + (DimensionUtils.dpToPx(7, context).toInt())
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is taken from the width, not from heightMeasureSpec, so the card stays square
        // whatever its layout params ask for.
        setMeasuredDimension(width, width)

        genreBackground.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        )

        // The title gets the card width less dpToPx(8) on each side. Its height is unspecified, so
        // it takes the natural height of its one line, which onLayout reads back.
        genreTitle.measure(
            MeasureSpec.makeMeasureSpec(width - (DimensionUtils.dpToPx(8, context).toInt()) * 2, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
    }
}
