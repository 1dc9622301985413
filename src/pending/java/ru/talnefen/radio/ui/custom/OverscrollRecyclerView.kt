/*
 * A RecyclerView whose edge effects come from OverscrollEdgeEffectFactory and whose spring
 * animation moves every attached child vertically. Each spring update sets translationY on the
 * children and asks for a redraw on the next frame. Children are reset to no offset when they
 * leave the window.
 */
package ru.talnefen.radio.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import app.overscroll.OverscrollEdgeEffectFactory

/**
 * RecyclerView с пружинным эффектом overscroll.
 */
public class OverscrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(
    context,
    attrs,
) {

     /**
      * The spring settles at 0 without oscillating, since the damping ratio is 1, and each frame's
      * value goes to setChildrenTranslation.
      */
     val springAnimation: SpringAnimation = SpringAnimation(FloatValueHolder()).apply {
         spring = SpringForce().apply {
             finalPosition = 0f
             stiffness = 200f
             dampingRatio = 1.0f
         }
         addUpdateListener { _, value, _ -> setChildrenTranslation(value) }
     }

    init {
        edgeEffectFactory = OverscrollEdgeEffectFactory(this)
    }

    private var childrenTranslation: Float = 0f

    private fun setChildrenTranslation(value: Float) {
        for (i in 0 until childCount) {
            getChildViewHolder(getChildAt(i)).itemView.translationY = value
        }
        // Requests a redraw on the next animation frame so the moved children are drawn at their
        // new offset.
        postInvalidateOnAnimation()
        childrenTranslation = value
    }

    override fun onChildDetachedFromWindow(child: View) {
        // Clears the offset so a recycled item view does not reappear shifted.
        child.translationY = 0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the spring once the view leaves the window.
        springAnimation.cancel()
    }
}
