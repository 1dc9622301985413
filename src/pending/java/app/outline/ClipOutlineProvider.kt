package app.outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.google.android.material.chip.Chip

import kotlin.jvm.internal.r_2

// kind 0 takes the outline of a Chip's drawable; any other kind draws a rounded rect
// whose bottom edge is pushed down by the corner radius.
class ClipOutlineProvider(val owner: Any, val kind: Int) : ViewOutlineProvider() {
    /**
     * kind 0 needs owner to be a Chip and any other kind needs an r_2; a mismatched owner throws
     * ClassCastException.
     */
    override fun getOutline(view: View?, outline: Outline?) {
        when (kind) {
            0 -> {
                val drawable = (owner as Chip).chipDrawable
                // Without a chip drawable the outline gets alpha 0 instead of a shape; a null
                // outline throws here.
                if (drawable == null) {
                    outline!!.setAlpha(0f)
                } else {
                    drawable.getOutline(outline!!)
                }
            }

            else -> {
                // Adding the radius to the height puts the lower corners below the view, so only
                // the top corners round.
                if (outline != null) outline.setRoundRect(
                    0,
                    0,
                    view!!.width,
                    (view!!.height + (owner as r_2).b).toInt(),
                    (owner as r_2).b
                )
            }
        }
    }
}
