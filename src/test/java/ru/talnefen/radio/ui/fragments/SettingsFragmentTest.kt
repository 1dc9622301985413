package ru.talnefen.radio.ui.fragments

import android.content.Context
import android.view.View
import app.theme.ThemeManager
import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import app.feedback.FeedbackDialog
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talnefen.radio.R

/**
 * Settings from the home screen's menu: the theme row and a text-size button store their choice, the
 * feedback block and the own-subscription row show, and the system Back leaves it and the alarm
 * screens it opens.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun themeRowAndTextSizeButtonStoreTheirChoice() {
        val activity = SettingsScreens.start()
        SettingsScreens.openFromMenu(activity, R.id.settingsFragment)
        val fragment = SettingsScreens.current(activity) as SettingsFragment
        val view = fragment.requireView()
        val prefs = activity.getSharedPreferences("radio", Context.MODE_PRIVATE)

        val darkBefore = prefs.getBoolean("shared_dark_theme", false)
        val themeBefore = ThemeManager.currentTheme
        view.findViewById<View>(R.id.settingsThemeLL)!!.performClick()
        Screen.settle(1.0)
        assertEquals(!darkBefore, prefs.getBoolean("shared_dark_theme", false))
        assertNotEquals(themeBefore, ThemeManager.currentTheme)

        view.findViewById<View>(R.id.settingsBigTextBtn)!!.performClick()
        assertEquals(1.2f, prefs.getFloat("shared_text_size_factor", 1.0f), 0f)

        // Remote config's defaults show the own-subscription row and the feedback block, whose
        // button opens the feedback dialog.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.customSubBlock)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rrSuggestContainer)!!.visibility)
        view.findViewById<View>(R.id.buttonSend)!!.performClick()
        Screen.settle(1.0)
        assertTrue(ShadowDialog.getLatestDialog() is FeedbackDialog)
    }

    @Test
    fun systemBackLeavesTheAlarmEditorTheAlarmListAndSettings() {
        val activity = SettingsScreens.start()
        SettingsScreens.openFromMenu(activity, R.id.settingsFragment)
        SettingsScreens.click(activity, R.id.settingsAlarmLL)
        SettingsScreens.click(activity, R.id.alarmAddBtn)
        val nav = SettingsScreens.navHost(activity).navController
        for (below in listOf(R.id.alarmFragment, R.id.settingsFragment, R.id.mainFragment)) {
            activity.onBackPressedDispatcher.onBackPressed()
            Screen.settle(1.0)
            assertEquals(below, nav.currentDestination?.id)
        }
    }
}
