package app.listeners

import android.app.Dialog
import android.view.View

/**
 * A click listener whose [index] picks the action on [target]. Only the case the app uses is
 * here: 16, the track actions dialog's title, dismisses that dialog ([target] a [Dialog]).
 */
class IndexedClickListener(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            16 -> (target as Dialog).dismiss()
            else -> throw IllegalArgumentException("No click action of index $index")
        }
    }
}
