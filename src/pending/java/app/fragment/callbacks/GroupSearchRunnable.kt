/*
 * Runs one of two actions on the group fragment, chosen by kind. With kind 0 it focuses the search
 * field and asks for the soft keyboard. Any other kind pushes the current query to the view model
 * and the main activity.
 */
package app.fragment.callbacks

import android.content.Context
import android.view.inputmethod.InputMethodManager
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.GroupFragment

internal class GroupSearchRunnable(
    private val fragment: GroupFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                fragment.searchEditText.requestFocus()
                fragment.context?.let { ctx ->
                    val searchEditText = fragment.searchEditText
                    // The keyboard is requested only if the fragment has a context and the second
                    // focus request succeeds.
                    if (searchEditText.requestFocus()) {
                        val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        imm?.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }
            else -> {
                // searchInitialized is raised only when the query differs from the view model's
                // current value.
                if (fragment.viewModel.searchQueryFlow.value != fragment.searchQuery) {
                    fragment.searchInitialized = true
                }
                fragment.viewModel.saveSearchText(fragment.searchQuery)
                (fragment.callback as MainActivity?)?.setQuery(fragment.searchQuery)
            }
        }
    }
}
