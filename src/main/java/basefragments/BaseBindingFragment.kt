package basefragments

import android.content.SharedPreferences
import android.widget.TextView
import app.fragment.callbacks.BaseFragment2

/**
 * The base of the screens that bind their views through a view-binding delegate (the card
 * subscription's screens): the app's [BaseFragment2] (themed inflation of [layoutRes], status-bar
 * inset, text scale, the `radio` preferences) under the names these screens use.
 */
abstract class BaseBindingFragment(layoutRes: Int) : BaseFragment2(layoutRes) {

    /** The app's `radio` preferences, available from onCreate on. */
    val preferences: SharedPreferences get() = getPrefs()

    /**
     * A toolbar's centred title and its back label: the back label stays visible only where it
     * leaves room for the title ([updateBackTitleVisibility]).
     */
    fun applyTitleStyle(title: TextView, backTitle: TextView) = updateBackTitleVisibility(title, backTitle)

    /** The same rule for a header's title and the line beside it. */
    fun applyHeaderStyle(title: TextView, description: TextView) = updateBackTitleVisibility(title, description)
}
