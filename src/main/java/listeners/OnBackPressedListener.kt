package listeners

/** A screen that handles the back press itself (the message screens). */
interface OnBackPressedListener {
    fun onBackPressed()
}
