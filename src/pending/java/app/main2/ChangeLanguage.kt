/*
 * Saves the chosen language in preferences and in the view model's language state, then sets the
 * searcher's searchUuid to an upper-cased country code.
 */
package app.main2

import app.language.AppLanguage
import java.util.Locale

class ChangeLanguage(
    private val viewModel: MainViewModel,
    private val language: AppLanguage
) {

    suspend operator fun invoke() {
        val repository: MainRepository = viewModel.repository
        repository.prefs.edit().putString("shared_user_app_language_id", language.id).apply()
        viewModel.languageState.value = language
        val current: AppLanguage = viewModel.sharedState.value
        // The country comes from sharedState, not from the language just chosen; SYSTEM uses the
        // device's default locale country.
        val country: String = when (current) {
            AppLanguage.SYSTEM -> Locale.getDefault().country
            else -> current.id
        }
        // uppercase() is locale-invariant, so an id of "ru" becomes "RU".
        val upperCountry: String = country.uppercase()
        viewModel.searcher.searchUuid = upperCountry
    }

}
