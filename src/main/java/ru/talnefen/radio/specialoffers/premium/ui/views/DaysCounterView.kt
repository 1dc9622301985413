/*
 * Draws a circular day counter: a background icon, the current day number centred as text, a ring,
 * and a progress icon clipped to a pie sector that grows with the days done. Setting attributes in
 * init fixes the colours, the drawables, the ring width and the maximum day count. onMeasure sizes
 * the drawables, renders progressBitmap from the progress icon and picks the text size. onDraw
 * then uses those results, so the view must be measured before anything appears. setDays is the
 * only way to change the count.
 */
package ru.talnefen.radio.specialoffers.premium.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import geometry.getPointOnCircle
import premium.Styleables
import ru.talnefen.radio.R
import utils.toPixels
import kotlin.math.max
import kotlin.math.min

class DaysCounterView(
    context: Context,
    attr: AttributeSet?
) : ConstraintLayout(context, attr, 0) {

    /**
     * Always kept within 0..totalDays by setDays.
     */
    private var days: Int = 0
    /**
     * Defaults to 3 and is replaced by the maxDays attribute in init; it is the divisor in
     * progress, so the count and the sector both scale to it.
     */
    private var totalDays: Int = 3

    private val ringPaint: Paint
    private val bitmapPaint: Paint
    private val textPaint: TextPaint

    private var ringWidth: Float
    private var backgroundDrawable: Drawable? = null
    private var iconDrawable: Drawable? = null

    /**
     * Rebuilt from iconDrawable in onMeasure as a square whose side is the smaller view dimension.
     * onDraw draws it at the origin, clipped to the progress sector.
     */
    var progressBitmap: Bitmap? = null

    /**
     * Количество дней
     */
    fun setDays(days: Int) {
        // Clamps the input into 0..totalDays, e.g. with totalDays 3 a value of 5 becomes 3 and -1
        // becomes 0; the content description and the drawing use the clamped value.
        this.days = max(0, min(totalDays, days))
        this.contentDescription = resources.getString(R.string.app_name) + "\n" +
                resources.getQuantityString(R.plurals.day, this.days, this.days)

        invalidate()
    }

    init {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
            textAlignment = TEXT_ALIGNMENT_CENTER
        }

        ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
        }

        bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            strokeWidth = 2f
            strokeCap = Paint.Cap.ROUND
        }

        // Fallback of 10 units passed through toPixels, used only when the ringSpace attribute is
        // absent.
        ringWidth = 10.toPixels(context)

        context.theme.obtainStyledAttributes(
            attr,
            Styleables.daysCounter,
            0, 0
        ).apply {

            textPaint.color = getColor(R.styleable.daysCounter_textColor, Color.WHITE)
            backgroundDrawable = getDrawable(R.styleable.daysCounter_backgroundIcon)
            iconDrawable = getDrawable(R.styleable.daysCounter_progressIcon)
            totalDays = getInt(R.styleable.daysCounter_maxDays, 3)
            ringWidth = getDimension(R.styleable.daysCounter_ringSpace, ringWidth)

            ringPaint.strokeWidth = ringWidth
            ringPaint.color = getColor(R.styleable.daysCounter_ringColor, Color.WHITE)
            recycle()
        }
        // A ConstraintLayout is a ViewGroup, which by default skips its own onDraw; without this
        // line neither the ring nor the text would be painted.
        setWillNotDraw(false)
    }

    /**
     * Integer percent, e.g. 1 of 3 days gives 100 / 3 = 33.
     */
    private val progress
        get() = days * 100 / totalDays

    /**
     * The gap equals the ring width; onMeasure subtracts both, insetting the background by two
     * ring widths from the edge.
     */
    private val space: Float get() = ringWidth

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bounds come from onMeasure, so before the first measure pass the drawable has empty
        // bounds.
        backgroundDrawable?.draw(canvas)
        textPaint.apply {
            val x: Float = width / 2f
            // ascent is negative, so subtracting half of descent+ascent moves the baseline down,
            // centring the glyphs vertically on the view.
            val y: Float = height / 2f - (descent() + ascent()) / 2f
            canvas.drawText(days.toString(), x, y, this)
        }

        val centerX: Float = width / 2f
        val centerY: Float = height / 2f
        // Subtracts half the stroke so the whole stroke stays inside the view, e.g. a 200 px wide
        // view with a 10 px ring gives radius 95.
        val radius: Float = max(min(width / 2f, height / 2f) - ringWidth / 2f, 0f)
        canvas.drawCircle(
            centerX,
            centerY,
            radius,
            ringPaint
        )

        progressBitmap?.let { bitmap ->
            if (days == 0) return
            // With every day done the full bitmap is drawn without clipping.
            if (days != totalDays) {
                // Clip the bitmap to the sector of the current progress, with rounded ends
                val pathWidth = ringWidth * 2
                // Negative, so the sector runs counter-clockwise from the top (270°), e.g.
                // progress 33 gives -118.8°.
                val sweep = -360f * progress / 100f
                val rectPathLeft: Float = centerX - radius - pathWidth / 4
                val rectPathRight: Float = centerX + radius + pathWidth / 4
                val rectPathTop: Float = centerY - radius - pathWidth / 4
                val rectPathBottom: Float = centerY + radius + pathWidth / 4
                val path = Path().apply {
                    moveTo(centerX, centerY)
                    val startPoint = getPointOnCircle(
                        startA = 270f,
                        radius = pathWidth / 2 + radius,
                        width = width,
                        height = height
                    )
                    lineTo(
                        startPoint.first + paddingLeft,
                        startPoint.second + paddingTop
                    )
                    // Adds a half-circle cap around the start point at the top of the ring.
                    addArc(
                        RectF(
                            startPoint.first - pathWidth / 4,
                            startPoint.second - pathWidth / 4,
                            startPoint.first + pathWidth / 4,
                            startPoint.second + pathWidth / 4,
                        ),
                        360 - 270f,
                        -180f
                    )

                    // Outer edge of the sector, from the top through the sweep, on a rectangle
                    // that reaches half a ring width past the ring radius.
                    arcTo(
                        rectPathLeft,
                        rectPathTop,
                        rectPathRight,
                        rectPathBottom,
                        270f,
                        sweep,
                        false
                    )

                    val endPoint = getPointOnCircle(
                        startA = 270f + sweep,
                        radius = radius,
                        width = width,
                        height = height
                    )
                    // Rounded cap at the far end of the sweep.
                    arcTo(
                        RectF(
                            endPoint.first - pathWidth / 4,
                            endPoint.second - pathWidth / 4,
                            endPoint.first + pathWidth / 4,
                            endPoint.second + pathWidth / 4,
                        ),
                        270f + sweep,
                        -180f
                    )

                    // For sweeps no wider than half a circle the path returns through the centre
                    // and then back to the top of the ring.
                    if (sweep < -180f) {
                    } else {
                        lineTo(centerX, centerY)
                    }
                    if (sweep <= -180f) {
                    } else {
                        val res = getPointOnCircle(
                            startA = 270f,
                            radius = radius + pathWidth / 4,
                            width = width,
                            height = height
                        )
                        lineTo(res.first + paddingLeft, res.second + paddingTop)
                    }
                }
                // The clip stays for the rest of this draw and limits only the bitmap drawn below.
                canvas.clipPath(path)
            }
            canvas.drawBitmap(
                bitmap,
                0f, 0f,
                bitmapPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val xCenter = measuredWidth / 2
        val yCenter = measuredHeight / 2
        // Example: 200×200 with a 10 px ring gives 100 - 10 - 10 = 80, so the background fills a
        // 160 px square.
        val boundsRadius =
            max(min(xCenter, yCenter) - ringWidth.toInt() - space.toInt(), 0)

        backgroundDrawable?.setBounds(
            xCenter - boundsRadius,
            yCenter - boundsRadius,
            xCenter + boundsRadius,
            yCenter + boundsRadius
        )
        // Half the smaller measured side; the icon and progressBitmap use a square of twice this.
        val int = min(
            xCenter.toFloat(),
            yCenter.toFloat()
        )
        if (int > 0f) {
            iconDrawable?.setBounds(
                (xCenter - int).toInt(),
                (yCenter - int).toInt(),
                (xCenter + int).toInt(),
                (yCenter + int).toInt()
            )

            if (iconDrawable != null) {
                // The bitmap is re-rendered on every measure pass with a positive size, and is
                // cleared when no icon was set.
                progressBitmap = iconDrawable?.toBitmap(
                    width = (2 * int).toInt(),
                    height = (2 * int).toInt(),
                )
            } else {
                progressBitmap = null
            }
        }

        val textSpace = measuredHeight - paddingTop - paddingBottom

        // Three fifths of the height left after padding, the ring and the gap, e.g. 200 px, no
        // padding and a 10 px ring give (200 - 40) * 3 / 5 = 96.
        val textSize = (textSpace - 2 * (ringWidth + space)) * 3 / 5
        textPaint.textSize = textSize
    }

}
