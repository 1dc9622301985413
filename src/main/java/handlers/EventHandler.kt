package handlers

import androidx.activity.OnBackPressedCallback

/**
 * A back-press handler of a screen ([type] 3, the only kind in use): a back press on [owner] hands
 * the dispatcher's callback to [action].
 */
class EventHandler(
    private val type: Int,
    private val owner: Any?,
    private val action: (Any?) -> Unit,
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        when (type) {
            3 -> action(callback)
            else -> throw IllegalArgumentException("No back-press handler of type $type")
        }
    }
}
