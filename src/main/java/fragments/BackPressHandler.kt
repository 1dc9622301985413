package fragments

/** A screen that handles the back button itself; the activity then leaves back to it. */
interface BackPressHandler {
    fun onBackPressed()
}
