/*
 * One callback type with two roles chosen by kind: kind 0 runs the fragment's back handling for a
 * back-press callback, and any other kind stores a Boolean as the adapter's selectionPending.
 */
package app.fragment.callbacks

import androidx.activity.OnBackPressedCallback
import ru.talnefen.radio.ui.fragments.GroupFragment

/** Обработчик событий GroupFragment */
class GroupCallbackHandler(private val fragment: GroupFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        fragment.run {
            when (kind) {
                0 -> {  // onBackPressedCallback
                    val callback = state as OnBackPressedCallback
                    handleBackPressed()
                }
                else -> {
                    // An argument that is not a Boolean throws ClassCastException here.
                    val isVisible = state as Boolean
                    stationAdapter.selectionPending = isVisible
                }
            }
        }
    }
}
