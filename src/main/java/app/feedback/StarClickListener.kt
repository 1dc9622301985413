package app.feedback

import android.view.View
import androidx.core.view.children

/**
 * Clicks of the feedback dialog: [kind] 1 is a star (its position among the stars row's children
 * is the index given to [FeedbackDialog.onStarClicked]); kind 0 is the close button, which
 * dismisses the dialog.
 */
class StarClickListener(private val dialog: FeedbackDialog, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> dialog.binding?.feedbackStarsLL?.children?.indexOf(v)?.let { dialog.onStarClicked(it) }
            else -> dialog.dismiss()
        }
    }
}
