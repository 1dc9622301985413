package app.timesync

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

/**
 * This class is a custom class that extends the ImageSpan class and allows for
 * vertical alignment of the span.
 *
 * @param drawable The drawable for the image.
 * @param offset Extra offset added to the vertical position of the image.
 */
class VerticalImageSpan(drawable: Drawable, val offset: Int) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM) {

    var drawableRef: WeakReference<Drawable>? = null

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Reuses the weakly cached drawable while it is still reachable, and caches it again once
        // it has been collected.
        val image = drawableRef?.get() ?: run {
            drawableRef = WeakReference(drawable)
            drawable
        }
        // Saving and restoring the canvas keeps this translation from shifting whatever is drawn
        // after the span.
        canvas.save()

        // Puts the image bottom on the line bottom, e.g. bottom 40 and bounds.bottom 24 give a
        // shift of 16.
        var transY = bottom - image.bounds.bottom
        if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            // Baseline alignment raises the image by the font descent.
            transY -= paint.fontMetricsInt.descent
        } else if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_CENTER) {
            transY = (bottom - top) / 2 + top - image.bounds.height() / 2
        }
        // The offset applies in every alignment mode, and a positive value moves the image down.
        canvas.translate(x, (transY + offset).toFloat())
        image.draw(canvas)
        canvas.restore()
    }
}
