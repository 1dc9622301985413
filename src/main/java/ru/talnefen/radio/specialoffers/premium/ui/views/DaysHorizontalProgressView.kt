/*
 * Draws a horizontal bar with rounded corners, filled from the left in proportion to days out of
 * 3, with a text label near the right end. onMeasure rebuilds the outer and progress rectangles
 * and paths from the measured size. onDraw clips to the rounded outline, paints track, fill,
 * border and text, and draws the label twice so the part over the fill takes the track colour.
 * Colours, corner radius and text size come from the daysProgress attributes.
 */
package ru.talnefen.radio.specialoffers.premium.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import radio.progress.DaysProgressObserver
import ru.talnefen.radio.R
import utils.toPixels

class DaysHorizontalProgressView(
    context: Context,
    attr: AttributeSet?
) : View(
    context,
    attr,
    0
) {
    companion object {
        val accentColor = Color.parseColor("#E59A25")
    }

    var text: String = ""

    /**
     * Backed by the DaysProgressObserver delegate; onMeasure reads it to size the fill.
     */
    var days: Int by DaysProgressObserver(this, context)

    private var cornerRadius = 10.toPixels(context)

    private val progressPaint: Paint
    private val trackPaint: Paint
    private val textPaint: TextPaint

    init {
        val textSize = 16.toPixels(context)
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 2.toPixels(context)
        }
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            setTextSize(textSize)
        }

        context.theme.obtainStyledAttributes(
            attr,
            R.styleable.daysProgress,
            0, 0
        ).apply {
            cornerRadius = getDimension(R.styleable.daysProgress_cornerRadius, cornerRadius)
            // The accent colour is only a fallback when progressColor is not set.
            progressPaint.color = getColor(R.styleable.daysProgress_progressColor, accentColor)
            trackPaint.color = getColor(R.styleable.daysProgress_trackColor, Color.WHITE)
            textPaint.textSize = getDimension(R.styleable.daysProgress_maxDaysTextSize, textSize)
            recycle()
        }
    }

    private val outerRect = RectF()
    private val progressRect = RectF()
    private val outerPath = Path()
    private val progressPath = Path()

    fun updateOuterPath() {
        outerRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (measuredWidth - paddingRight).toFloat(),
            (measuredHeight - paddingBottom).toFloat()
        )
        outerPath.reset()
        outerPath.addRoundRect(outerRect, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    fun updateProgressPath(days: Int) {
        // Integer arithmetic over a fixed maximum of 3, e.g. 300 px of inner width and 2 days give
        // 200 px.
        val width = (measuredWidth - paddingLeft - paddingRight) * days / 3
        progressRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (paddingLeft + width).toFloat(),
            (measuredHeight - paddingBottom).toFloat()
        )
        progressPath.reset()
        progressPath.addRect(progressRect, Path.Direction.CW)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        updateOuterPath()
        // Both paths depend on the measured size, so they are rebuilt on every measure pass.
        updateProgressPath(days)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Everything drawn below, including the square edge added next, is cut to the rounded
        // outline.
        canvas.clipPath(outerPath)
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, trackPaint)
        // The style is reset here because the border stroke below leaves the paint in STROKE mode
        // from the previous draw.
        progressPaint.style = Paint.Style.FILL_AND_STROKE
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)

        // Covers the rounded right corners of the fill with a cornerRadius-wide rectangle, so the
        // fill ends square.
        canvas.drawRect(
            progressRect.right - cornerRadius,
            progressRect.top,
            progressRect.right,
            progressRect.bottom,
            progressPaint
        )
        // Outline in the progress colour over the whole bar.
        progressPaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, progressPaint)

        // Right-aligned with a fixed 50 px gap from the bar's right edge.
        val x = outerRect.right - textPaint.measureText(text) - 50

        val y: Float = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        // First pass: the whole label in the progress colour.
        textPaint.color = progressPaint.color
        canvas.drawText(text, x, y, textPaint)
        textPaint.color = trackPaint.color
        // The clips combine, so this second pass repaints only the part of the label over the
        // fill, in the track colour.
        canvas.clipPath(progressPath)
        canvas.drawText(text, x, y, textPaint)
    }
}
