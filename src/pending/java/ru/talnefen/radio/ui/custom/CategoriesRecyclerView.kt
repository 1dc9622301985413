/*
 * A RecyclerView that claims horizontal drags from its parent and moves all of its children
 * sideways through a spring animation. CategoriesEdgeEffectFactory receives this view. Each spring
 * update sets translationX on every attached child, and onInterceptTouchEvent decides from the
 * first movement past the touch slop whether the gesture stays here or goes back to the parent.
 */
package ru.talnefen.radio.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView
import app.overscroll.CategoriesEdgeEffectFactory

public class CategoriesRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : RecyclerView(
    context,
    attrs,
) {

    private var startX: Float = 0f
    private var startY: Float = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

     /**
      * The spring settles at 0, and a damping ratio of 1 means it returns without oscillating;
      * each frame's value is passed to setChildrenTranslation.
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
        // Edge effects are created by CategoriesEdgeEffectFactory, which is given this view.
        edgeEffectFactory = CategoriesEdgeEffectFactory(this)
    }

    private var childrenTranslation: Float = 0f

    private fun setChildrenTranslation(value: Float) {
        for (i in 0 until childCount) {
            getChildViewHolder(getChildAt(i)).itemView.translationX = value
        }
        childrenTranslation = value
    }

    /**
     * Resets the offset so a recycled item view does not come back shifted.
     */
    override fun onChildDetachedFromWindow(child: View) {
        child.translationX = 0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the spring so it no longer updates children after the view leaves the window.
        springAnimation.cancel()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        var result = super.onInterceptTouchEvent(e)
        if (!result) {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = e.x
                    startY = e.y
                    // On touch down the parent is told not to intercept, so this view sees the
                    // moves that follow.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val diffX = Math.abs(e.x - startX)
                    val diffY = Math.abs(e.y - startY)
                    // With a touch slop of 8, a move of 12 vertically and 3 horizontally hands the
                    // gesture back to the parent, while 12 horizontally and 3 vertically is
                    // intercepted here.
                    if (diffX >= touchSlop || diffY >= touchSlop) {
                        if (diffY > diffX) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            result = true
                        }
                    }
                }
            }
        }
        return result
    }
}
