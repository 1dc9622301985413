/*
 * Sets the title view to a name for the chosen language: the system-language string for SYSTEM,
 * otherwise the locale's name written in that locale, built from its tag.
 */
package app.fragment.callbacks

import app.AppLanguage
import databinding.DetailsBinding
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.fragments.LanguageRegionFragment
import java.util.Locale

class LanguageNameUpdater(private val fragment: LanguageRegionFragment, private val binding: DetailsBinding) {

    fun update(language: AppLanguage) {
        var languageName = ""
        if (language == AppLanguage.SYSTEM) {
            languageName = fragment.resources.getString(R.string.settings_language_system)
        } else {
            val locale = Locale.forLanguageTag(language.tag)
            languageName = locale.getDisplayName(locale)
            // An unparseable tag yields an empty name, which is left blank; otherwise the first
            // character is uppercased with Locale.ROOT, so "français" becomes "Français" whatever
            // the device locale.
            if (languageName.isNotEmpty()) {
                languageName = languageName?.get(0).toString().uppercase(Locale.ROOT) + languageName?.substring(1)
            }
        }
        binding.titleView.text = languageName
    }
}
