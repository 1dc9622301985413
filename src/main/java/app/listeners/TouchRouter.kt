package app.listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Hands the touches of a station row's drag handle to [target]. [source] names the row kind that
 * attached it (the adapters pass 3 for a drag handle); the touch goes to [target] whatever it is.
 */
class TouchRouter(private val target: View.OnTouchListener, private val source: Int = 3) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = target.onTouch(view, event)
}
