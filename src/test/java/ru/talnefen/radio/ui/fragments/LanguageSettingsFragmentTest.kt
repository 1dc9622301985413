/*
 * Robolectric tests of the language screen. They open the language list from the home menu, tap
 * rows by adapter position, then check the id stored under "shared_user_app_language_id" in the
 * "radio" preferences and the activity's resource locale. The first test starts the app a second
 * time to see the stored choice applied again. The second test changes the JVM default Locale
 * before tapping the system row, and an @After method puts the device locale back so later tests
 * do not inherit it.
 */
package ru.talnefen.radio.ui.fragments

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import host.BackendRule
import host.Screen
import ru.talnefen.radio.ui.fragments.SettingsScreens.click
import ru.talnefen.radio.ui.fragments.SettingsScreens.current
import ru.talnefen.radio.ui.fragments.SettingsScreens.openFromMenu
import ru.talnefen.radio.ui.fragments.SettingsScreens.start
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import java.util.Locale

/** Language screen reached from the home menu: a picked language is applied, stored and applied again on the next start. */
@RunWith(RobolectricTestRunner::class)
class LanguageSettingsFragmentTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Captured when the test instance is built, before any test changes the default locale.
     */
    private val deviceLocale = Locale.getDefault()

    /**
     * Runs after each test, including failed ones, so a changed default locale does not leak into
     * the next test.
     */
    @After
    fun restoreLocale() = Locale.setDefault(deviceLocale)

    /** Home menu button, "Language and region", then its language row: the list of languages. */
    private fun openLanguageList(activity: MainActivity): RecyclerView {
        openFromMenu(activity, R.id.languageRegionFragment)
        // details is the language row of the "Language and region" screen, and opening it shows
        // the list.
        click(activity, R.id.details)
        return current(activity).requireView().findViewById(R.id.recyclerView)!!
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so !! fails
     * fast on a position off screen.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Screen.settle(1.0)
    }

    @Test
    fun pickedLanguageIsAppliedAndKeptAfterRestart() {
        val activity = start()
        val list = openLanguageList(activity)
        // Rows follow AppLanguage: SYSTEM, RUSSIAN, UKRAINIAN, ENGLISH, SPANISH, FRENCH, ...
        assertEquals("Français", list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<TextView>(R.id.secondTitle)!!.text.toString())
        // Position 5 is French, as the text check above confirms.
        tapRow(list, 5)

        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)
        assertEquals("fr", prefs.getString("shared_user_app_language_id", null))
        // The choice is applied at once to the running activity's configuration, not only stored.
        assertEquals("fr", activity.resources.configuration.locales[0].language)
        // The picked row carries the check mark.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.checkIV)!!.visibility)

        // The second start reads the stored id and applies it before anything is shown.
        val again = start()
        assertEquals("fr", again.resources.configuration.locales[0].language)
        openFromMenu(again, R.id.languageRegionFragment)
        // The region screen's title shows the language's own name, lowercase.
        assertEquals("français", current(again).requireView().findViewById<TextView>(R.id.title)!!.text.toString())
    }

    @Test
    fun systemLanguageOfABelarusianOrUzbekDeviceIsStoredAsRussian() {
        val activity = start()
        val list = openLanguageList(activity)
        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)

        // With an Uzbek default, choosing SYSTEM stores "ru" rather than "sys".
        Locale.setDefault(Locale("uz"))
        tapRow(list, 0)
        assertEquals("ru", prefs.getString("shared_user_app_language_id", null))

        // Row 3 stores "en", so the next SYSTEM pick starts from a different stored value.
        tapRow(list, 3)
        assertEquals("en", prefs.getString("shared_user_app_language_id", null))

        Locale.setDefault(Locale("de"))
        tapRow(list, 0)
        // For a default outside that mapping, SYSTEM is stored as "sys".
        assertEquals("sys", prefs.getString("shared_user_app_language_id", null))
    }
}
