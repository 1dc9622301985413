/*
 * Checks two settings flows in one run: the About entry navigates to its page with the expected
 * title and body, and the big-text button changes the text scale of the home screen once it is
 * rebuilt. The home title's size is captured before anything changes. The same view id is looked
 * up again after popping back, so the same label is compared at two text-size factors.
 */
package ru.talnefen.radio.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import host.BackendRule
import host.Screen
import ru.talnefen.radio.ui.fragments.SettingsScreens.current
import ru.talnefen.radio.ui.fragments.SettingsScreens.navHost
import ru.talnefen.radio.ui.fragments.SettingsScreens.openFromMenu
import ru.talnefen.radio.ui.fragments.SettingsScreens.start
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R

/** Settings reached from the home menu: an entry opens its page, and the chosen text size scales the next screen's text. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Recursively collects every TextView below v, depth first in child order; a TextView is
     * returned as a leaf without looking inside it.
     */
    private fun textViews(v: View): List<TextView> =
        if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else emptyList()

    @Test
    fun aboutEntryOpensItsPageAndTextSizeScalesTheHomeScreen() {
        val activity = start()
        // Only a TextView with an id is taken, because it must be found again by that id on the
        // home view rebuilt later.
        val homeTitle = textViews(current(activity).requireView()).first { it.id != View.NO_ID }
        val homeSize = homeTitle.textSize

        openFromMenu(activity, R.id.settingsFragment)
        val settings = current(activity) as SettingsFragment
        settings.requireView().findViewById<View>(R.id.settingsAboutLL)!!.performClick()
        Screen.settle(1.0)

        assertEquals(R.id.aboutFragment, navHost(activity).navController.currentDestination?.id)
        val page = current(activity).requireView()
        assertEquals(activity.getString(R.string.settings_about), page.findViewById<TextView>(R.id.titleTV)!!.text.toString())
        assertEquals(activity.getString(R.string.page_about_text), page.findViewById<TextView>(R.id.pageText)!!.text.toString())
        // The page's back control returns to Settings, where the text-size button is.
        page.findViewById<View>(R.id.backActionContainer)!!.performClick()
        Screen.settle(1.0)

        current(activity).requireView().findViewById<View>(R.id.settingsBigTextBtn)!!.performClick()
        // Popping back rebuilds the home view with the new factor, so the title should be 1.2
        // times its old size, within 0.01 px for float rounding.
        navHost(activity).navController.popBackStack()
        Screen.settle(1.0)
        val scaled = current(activity).requireView().findViewById<TextView>(homeTitle.id)!!
        assertEquals(homeSize * 1.2f, scaled.textSize, 0.01f)
    }
}
