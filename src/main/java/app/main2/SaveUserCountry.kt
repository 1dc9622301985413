/*
 * Saves the country as the shared_user_geo preference, then has the repository re-sort, save and
 * refresh its stations.
 */
package app.main2

import viewmodel.MainViewModel

class SaveUserCountry(private val viewModel: MainViewModel, private val country: String) {
    suspend fun save() {
        val prefs = viewModel.repository.prefs
        prefs.edit().putString("shared_user_geo", country).apply()
        viewModel.repository.sortAndSaveStations()
        viewModel.repository.refreshStations()
    }
}
