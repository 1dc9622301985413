/*
 * Picasso transformation that rounds chosen corners of a bitmap, or crops it to a centred circle.
 * For CIRCLE, createSquared cuts the middle square of the shorter edge and createTransformBitmap
 * paints it through a circular mask. Every other corner type is drawn in transform by painting the
 * source through a clamped BitmapShader as a mix of rounded and plain rectangles. Either path
 * returns a new bitmap and recycles the input.
 */
package image.loader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedTransformation(
    private val radius: Float,
    private val cornerType: CornerType
) : Transformation {
    /**
     * Always 0, so every rectangle below is inset by nothing and rect covers the whole bitmap.
     */
    private val margin: Float = 0f
    private val diameter: Float = radius * 2

    /**
     * Picasso caches transformed results under this key, so it has to differ whenever radius or
     * corner type does.
     */
    override fun key(): String = "RoundedTransformation(radius=$radius, margin=$margin, " +
            "diameter=$diameter, cornerType=${cornerType.name})"

    override fun transform(source: Bitmap): Bitmap {
        if (cornerType == CornerType.CIRCLE) {
            // A 300x200 source gives minEdge 200, a crop at (50, 0) and a circle of radius 100
            // centred at (100, 100).
            val minEdge = minOf(source.width, source.height)
            val squared = createSquared(source, minEdge)
            return createTransformBitmap(minEdge, squared, source)
        }
        val width = source.width
        val height = source.height

        // Pixels not covered by any shape drawn below stay transparent, which is what forms the
        // rounded corners.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply {}
        val paint = Paint().apply {
            isAntiAlias = true
            // Shader coordinates match the canvas, so each shape shows the source pixels at the
            // same place rather than a scaled copy.
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        val m = margin
        val r = radius
        val d = diameter

        // 矩形边界
        val rect = RectF(m, m, width - m, height - m)

        // Each case draws a rounded rectangle of size d over every corner to be rounded, then
        // plain rectangles that cover the rest so the other corners stay square. For TOP_LEFT at
        // radius 20 on 100x80, the round rect (0,0,40,40) rounds the top-left corner, (0,20,20,80)
        // fills the strip beneath it and (20,0,100,80) fills the remainder.
        when (cornerType) {
            CornerType.TOP_LEFT -> {
                canvas.drawRoundRect(RectF(m, m, m + d, m + d), r, r, paint)
                canvas.drawRect(RectF(m, m + r, m + r, height - m), paint)
                canvas.drawRect(RectF(m + r, m, width - m, height - m), paint)
            }
            CornerType.TOP_RIGHT -> {
                canvas.drawRoundRect(RectF(width - m - d, m, width - m, m + d), r, r, paint)
                canvas.drawRect(RectF(m, m, width - m - r, height - m), paint)
                canvas.drawRect(RectF(width - m - r, m + r, width - m, height - m), paint)
            }
            CornerType.BOTTOM_LEFT -> {
                canvas.drawRoundRect(RectF(m, height - m - d, m + d, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m, m + d, height - m - r), paint)
                canvas.drawRect(RectF(m + r, m, width - m, height - m), paint)
            }
            CornerType.BOTTOM_RIGHT -> {
                canvas.drawRoundRect(RectF(width - m - d, height - m - d, width - m, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m, width - m - r, height - m), paint)
                canvas.drawRect(RectF(width - m - r, m, width - m, height - m - r), paint)
            }
            CornerType.TOP -> {
                canvas.drawRoundRect(RectF(m, m, width - m, m + d), r, r, paint)
                canvas.drawRect(RectF(m, m + r, width - m, height - m), paint)
            }
            CornerType.BOTTOM -> {
                canvas.drawRoundRect(RectF(m, height - m - d, width - m, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m, width - m, height - m - r), paint)
            }
            CornerType.LEFT -> {
                canvas.drawRoundRect(RectF(m, m, m + d, height - m), r, r, paint)
                canvas.drawRect(RectF(m + r, m, width - m, height - m), paint)
            }
            CornerType.RIGHT -> {
                canvas.drawRoundRect(RectF(width - m - d, m, width - m, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m, width - m - r, height - m), paint)
            }
            CornerType.BOTTOM_AND_RIGHT -> {
                // 底部和右侧圆角
                canvas.drawRoundRect(RectF(m, height - m - d, width - m, height - m), r, r, paint)
                // The bottom and right bands together round three corners. The plain rectangle
                // stops r short of the right and bottom edges, so only the top-left stays square.
                canvas.drawRoundRect(RectF(width - m - d, m, width - m, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m, width - m - r, height - m - r), paint)
            }
            CornerType.LEFT_AND_BOTTOM -> {
                // 左侧和底部圆角
                canvas.drawRoundRect(RectF(m, m, m + d, height - m), r, r, paint)
                canvas.drawRoundRect(RectF(m, height - m - d, width - m, height - m), r, r, paint)
                canvas.drawRect(RectF(m + r, m, width - m, height - m - r), paint)
            }
            CornerType.TOP_AND_RIGHT -> {
                // 只有顶部和右侧圆角
                canvas.drawRoundRect(RectF(m, m, width - m, m + d), r, r, paint)
                canvas.drawRoundRect(RectF(width - m - d, m, width - m, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m + r, width - m - r, height - m), paint)
            }
            CornerType.TOP_AND_LEFT -> {
                // 只有顶部和左侧圆角
                canvas.drawRoundRect(RectF(m, m, width - m, m + d), r, r, paint)
                canvas.drawRoundRect(RectF(m, m, m + d, height - m), r, r, paint)
                canvas.drawRect(RectF(m + r, m + r, width - m, height - m), paint)
            }
            CornerType.TOP_LEFT_AND_BOTTOM_RIGHT -> {
                canvas.drawRoundRect(RectF(m, m, m + d, m + d), r, r, paint)
                canvas.drawRoundRect(RectF(width - m - d, height - m - d, width - m, height - m), r, r, paint)
                // Two plain rectangles are needed: together they cover the top-right and
                // bottom-left corners in full, while each stops r short of a rounded corner.
                canvas.drawRect(RectF(m, m + r, width - m - r, height - m), paint)
                canvas.drawRect(RectF(m + r, m, width - m, height - m - r), paint)
            }
            CornerType.TOP_RIGHT_AND_BOTTOM_LEFT -> {
                canvas.drawRoundRect(RectF(width - m - d, m, width - m, m + d), r, r, paint)
                canvas.drawRoundRect(RectF(m, height - m - d, m + d, height - m), r, r, paint)
                canvas.drawRect(RectF(m, m, width - m - r, height - m - r), paint)
                canvas.drawRect(RectF(m + r, m + r, width - m, height - m), paint)
            }
            else -> {
                // Every corner type not named above gets all four corners rounded with radius r.
                canvas.drawRoundRect(rect, r, r, paint)
            }
        }
        // The source is released because a new bitmap is returned; Picasso expects a
        // transformation to do this when it returns a different bitmap.
        source.recycle()
        return bitmap
    }

    private fun createTransformBitmap(
        minEdge: Int,
        squared: Bitmap,
        source: Bitmap
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(
            minEdge,
            minEdge,
            source.config ?: Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap).apply {}
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            val bitmapShader = BitmapShader(
                squared,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            shader = bitmapShader
        }
        val r = minEdge / 2f
        canvas.drawCircle(r, r, r, paint)
        squared.recycle()
        return bitmap
    }

    private fun createSquared(
        source: Bitmap,
        minEdge: Int
    ): Bitmap {
        // These offsets centre the square: the longer side loses half its excess on each side,
        // rounding down when the excess is odd.
        val widthEdge = (source.width - minEdge) / 2
        val heightEdge = (source.height - minEdge) / 2
        val squared = Bitmap.createBitmap(
            source,
            widthEdge,
            heightEdge,
            minEdge,
            minEdge
        )
        // createBitmap can hand back the source itself when the crop covers all of it, and
        // recycling it here would destroy the bitmap still being drawn. createTransformBitmap
        // recycles it through squared instead, so the input is recycled once either way.
        if (squared != source) {
            source.recycle()
        }
        return squared
    }
}
