/*
 * Hosts an inflated motion_layout and decides which touches reach it. When no transition is
 * running, touches away from the bottom panel are intercepted and then left unhandled, so the
 * inner layout's children never receive them. A quick tap on the click area jumps the transition
 * to its nearer end instead of dispatching the tap normally.
 */
package ru.talnefen.radio.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import ru.talnefen.radio.R

class MotionOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    private val motionLayout: MotionLayout =
        LayoutInflater.from(context).inflate(R.layout.motion_layout, this, false) as MotionLayout

    /**
     * Holds the time of the last ACTION_DOWN inside clickView. Only the next down event there
     * overwrites it.
     */
    private var lastDownTime = 0L
    private val clickWindowMillis = 200L
    private val bottomView: View = motionLayout.findViewById(R.id.bottomCl)
    private val clickView: View = motionLayout.findViewById(R.id.viewForClick)

    private fun isWithinClickWindow(downTime: Long, upTime: Long): Boolean =
        upTime - downTime <= clickWindowMillis

    /**
     * The bounds are exclusive, so a touch exactly on an edge counts as outside. The event
     * coordinates are local to this view, while the view bounds are in the coordinates of that
     * view's parent.
     */
    private fun isTouchInside(view: View, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        return x > view.left && x < view.right && y > view.top && y < view.bottom
    }

    /**
     * Returns true only when progress is below 0.05 or above 0.95, after calling e() or f() on the
     * inner layout respectively. Between those values nothing is called.
     */
    private fun snapMotionProgress(): Boolean =
        when {
            motionLayout.progress < 0.05f -> {
                motionLayout.e()
                true
            }
            motionLayout.progress > 0.95f -> {
                motionLayout.f()
                true
            }
            else -> false
        }


    init {
        addView(motionLayout)
    }

    // Touches outside the bottom panel are consumed here unless a transition is in progress.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // True only while progress lies strictly between 0 and 1.
        val isTouchInside = motionLayout.progress > 0.0f && motionLayout.progress < 1.0f
        val isTouchInsideBottomCl = isTouchInside(bottomView, ev)

        return if (isTouchInside || isTouchInsideBottomCl) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Intercepted events then reach onTouchEvent, which returns false, so this view
            // reports them as unhandled.
            true
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        false


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (isTouchInside(clickView, event)) {

            when (event.action) {
                MotionEvent.ACTION_DOWN -> lastDownTime = System.currentTimeMillis()
                MotionEvent.ACTION_UP -> {
                    // Example: a down at 1000 ms and an up at 1150 ms give 150 ≤ 200. If progress
                    // is also near an end, the up is consumed and never dispatched to children.
                    if (isWithinClickWindow(lastDownTime, System.currentTimeMillis()) && snapMotionProgress()) {
                        return true
                    }
                }
            }
        }

        return super.dispatchTouchEvent(event)
    }
}
