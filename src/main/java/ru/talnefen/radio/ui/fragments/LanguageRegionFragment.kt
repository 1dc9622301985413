/*
 * Settings screen that shows the current app language and the user's region, with rows that open
 * the language screen and the region screen, plus a header back button. The language name follows
 * the appLanguage flow on each value, written in that language itself (a German locale shows
 * "Deutsch"). The region subtitle is computed once: the repository's country code is matched
 * against the JVM's available locales and shown in the current app language. If the language
 * changes while this screen is open, the subtitle keeps its old wording.
 */
package ru.talnefen.radio.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.fragment.callbacks.BaseFragment
import ru.talnefen.radio.databinding.FragmentLanguageRegionBinding
import viewbinding.viewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import model.locale
import ru.talnefen.radio.R
import viewmodel.MainViewModel
import java.util.Locale

class LanguageRegionFragment : BaseFragment(R.layout.fragment_language_region) {

    private val viewBinding by viewBinding(FragmentLanguageRegionBinding::bind) { it.view }

    private val viewModel: MainViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding?.apply {
            header.apply {
                titleTV.text = resources.getText(R.string.settings_language_region)
                footerText.text = resources.getText(R.string.settings_language_back)
                updateBackTitleVisibility(titleTV, footerText)
            }
        }

        viewBinding?.apply {
            details.setOnClickListener {
                findNavController().navigate(R.id.languageSettingsFragment)
            }
            footer.setOnClickListener {
                findNavController().navigate(R.id.regionSettingsFragment)
            }
            header.openBody.setOnClickListener {
                // Leaves this screen by popping it off the back stack.
                findNavController().popBackStack()
            }
        }

        viewBinding?.let {
            viewModel.appLanguage
                .onEach { state ->
                    val appLocale = state.locale
                    it.title.text = appLocale.getDisplayLanguage(appLocale)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        viewBinding?.apply {
            val langs = Locale.getAvailableLocales()
            val curLang = viewModel.repository.getUserGeo()
            // Read once, so the region name uses the language current at view creation.
            val currentLang = viewModel.appLanguage.value.locale
            // Takes the first available locale whose country equals the stored code; if none
            // matches, the subtitle keeps the text from the layout.
            val curLangName = langs.find { it.country == curLang }
            curLangName?.let {
                subtitle.text = curLangName.getDisplayCountry(currentLang)
            }
        }
    }
}
