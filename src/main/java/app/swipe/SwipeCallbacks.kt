package app.swipe

/** What a horizontal or vertical fling on a view does. */
interface SwipeCallbacks {
    val gestures: Gestures

    interface Gestures {
        fun swipeRight()
        fun swipeLeft()
        fun swipeUp()
        fun swipeDown()
    }
}
