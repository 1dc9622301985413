package listener

/** A screen that answers an action of its own. */
interface ActionListener {
    fun onAction()
}
