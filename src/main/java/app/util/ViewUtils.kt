package app.util

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.database.entity.Genre

object ViewUtils {

    /**
     * Multiplies the text size of every TextView inside [group] (at any depth) by [factor], the
     * user's text-size setting; [unit] is the TypedValue unit the new size is set in (0, pixels,
     * the unit TextView.getTextSize answers in). A factor of 1 leaves the sizes as they are.
     */
    fun scaleTextSize(group: ViewGroup, unit: Int, factor: Float) {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is TextView -> child.setTextSize(unit, child.textSize * factor)
                is ViewGroup -> scaleTextSize(child, unit, factor)
            }
        }
    }

    /** The adapters' name for [scaleTextSize], applied to each row they inflate. */
    fun setupOverscroll(group: ViewGroup, unit: Int, factor: Float) = scaleTextSize(group, unit, factor)

    /** Width in pixels of [view]'s current text in its own paint. */
    fun textWidth(view: TextView): Float = view.paint.measureText(view.text.toString())

    /** Shows [genre] in a genre card: [bind] gets the genre and fills the holder's views. */
    fun bindGenreClick(genre: Genre, bind: (Genre) -> Unit) = bind(genre)

    /**
     * Whether the home screen's start-up premium prompt (the offer or the onboarding paywall) may
     * be shown: not while the app holds premium (RadioApp.isPremium, from the billing state).
     */
    fun isPremiumPromptNeeded(context: Context): Boolean = !(context.applicationContext as RadioApp).isPremium
}
