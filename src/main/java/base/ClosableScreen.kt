package base

/** A screen the user can close (its close button, "later", or back): [close] leaves it. */
interface ClosableScreen {
    fun close()
}
