/*
 * Applies a new language choice: the adapter stores it and redraws every row, the fragment rebinds
 * its title, and when the activity is a StationHost the main view model's current station is
 * refreshed unless its id is -1. The StationHost is cast to MainActivity, which throws for any
 * other host.
 */
package app.fragment.callbacks

import app.AppLanguage
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.LanguageSettingsFragment

class LanguageSelectionUpdater(private val fragment: LanguageSettingsFragment) {

    suspend fun update(language: AppLanguage) {
        fragment.languageAdapter.apply {
            selectedLanguage = language
            notifyDataSetChanged()
        }
        fragment.bindTitle()

        val activity = fragment.activity
        val host = activity as? StationHost
        if (host != null) {
            val mainActivity = host as MainActivity
            val current = mainActivity.mainViewModel.stationsFlow.value
            if (current.id == -1L) return
            mainActivity.updateStation(current)
        }
    }
}
