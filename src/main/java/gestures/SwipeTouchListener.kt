package gestures

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.events.FlingGestureListener
import app.swipe.SwipeCallbacks

/**
 * Turns horizontal flings on a view into [onSwipe] calls: true for a swipe to the right, false for
 * one to the left. Taps still reach the view's click listener.
 */
class SwipeTouchListener(context: Context, private val onSwipe: (Boolean) -> Unit) : View.OnTouchListener, SwipeCallbacks {

    override val gestures = object : SwipeCallbacks.Gestures {
        override fun swipeRight() = onSwipe(true)
        override fun swipeLeft() = onSwipe(false)
        override fun swipeUp() {}
        override fun swipeDown() {}
    }

    private val detector = GestureDetector(context, FlingGestureListener(this))

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
